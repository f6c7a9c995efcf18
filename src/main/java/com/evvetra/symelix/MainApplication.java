/*
 * Sets up process-wide state at startup. This covers one shared BillingDataSource wrapped in a
 * SkuCatalog and kept in appComponent, a background DispatchRunnable thread, the static
 * appContext, and AppSettings' preferences and editor.
 */
package com.evvetra.symelix;

import compat.DispatchRunnable;

import app.billing.SkuCatalog;

import android.app.Application;
import android.content.Context;

import com.showmethemoney.v711.BillingDataSource;

import settings.AppSettings;

import app.ui.LevelSelectionListener;

public class MainApplication extends Application {
    public LevelSelectionListener appComponent;
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        LevelSelectionListener component = new LevelSelectionListener();

        String[] inAppSkus = SkuCatalog.inAppSkus, subscriptionSkus = SkuCatalog.subscriptionSkus,gasSkus = SkuCatalog.gasSkus;

        // Lazily create the shared billing data source
        if (BillingDataSource.instance == null) {
            // The second null check under the class lock keeps two threads from each creating a
            // source.
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.instance == null) {
                    BillingDataSource.instance = new BillingDataSource(this, inAppSkus, subscriptionSkus, gasSkus);
                }
            }
        }
        BillingDataSource billingDataSource = BillingDataSource.instance;
        SkuCatalog skuCatalog = new SkuCatalog(billingDataSource);

        component.skuCatalog = skuCatalog;
        appComponent = component;

        Thread dispatchThread=new Thread(new DispatchRunnable(12 , this));
        dispatchThread.start();

        appContext=getApplicationContext();
        // Mode 0 is MODE_PRIVATE, the same file and mode that onNewToken reopens.
        AppSettings.prefs = appContext.getSharedPreferences("Symelix", 0);
        AppSettings.editor = AppSettings.prefs.edit();

        // Full settings load only once the privacy flag is stored as true; before that, only prefs
        // and editor are ready.
        if(AppSettings.prefs.getBoolean("bAgreePrivacyPolicy",false))
        {
            AppSettings.load(appContext);
        }
    }

}
