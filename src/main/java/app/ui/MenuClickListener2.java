/*
 * Routes a click on a MainFragment view to one of four behaviours, chosen by the action number
 * fixed at construction. Action 0 stops mainService and ChatHeadService, clears the privacy-policy
 * flag and two stored entries in the "Symelix" preferences, cancels notification 0 and ends the
 * process. Action 1 opens InfectHistoryActivity, and action 2 launches Play Billing for product
 * "gas990" from details cached in the fragment's SkuCatalog. Every other value starts a serial
 * activation through PurchaseTask. That path shares fragment state (activationTask, retryCount,
 * lastUpdateTime) with PurchaseTask, which gives the two classes a one-at-a-time guard and a
 * growing wait between attempts.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.billing.SkuCatalog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.InfectHistoryActivity;
import com.evvetra.symelix.mainService;
import com.showmethemoney.v711.BillingDataSource;
import settings.AppSettings;

import java.util.ArrayList;
import util.AppHelpers;

public final class MenuClickListener2 implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Only 0, 1 and 2 have their own cases, and every other value
     * falls through to activation.
     */
    public final int action;

    public MenuClickListener2(MainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // All branches use the same fragment. Cases 0 to 2 end in an explicit return, and the
        // default case ends the method.
        switch (action) {
            case 0: {
                Context ctx = this.fragment.hostActivity;
                FragmentActivity mActivity = this.fragment.hostActivity;
                Intent i = new Intent(mActivity, mainService.class);
                ctx.stopService(i);
                ctx.stopService(new Intent(mActivity, ChatHeadService.class));
                // The preferences and editor go into the static AppSettings fields, so any later
                // user of those fields shares this same editor.
                AppSettings.prefs = this.fragment.hostActivity.getSharedPreferences("Symelix", Context.MODE_PRIVATE);
                AppSettings.editor = AppSettings.prefs.edit();
                AppSettings.editor.putBoolean("bAgreePrivacyPolicy", false);
                // The first commit saves the cleared agreement flag. The second commit saves the
                // two removals. Both are synchronous, so the values are written before the process
                // is killed below.
                AppSettings.editor.commit();
                AppHelpers.cancelNotification(0);
                AppSettings.editor.remove("lastGlogFileName");
                AppSettings.editor.remove("gaccount");
                AppSettings.editor.commit();
                Process.killProcess(Process.myPid());
                System.exit(0);
                return;
            }


            case 1: {
                FragmentActivity activity = this.fragment.getActivity();
                Intent intent = new Intent(activity, InfectHistoryActivity.class);
                this.fragment.startActivity(intent);
                return;
            }
            case 2: {

                // Both the billing client and the product details map are reached through the
                // catalog's BillingDataSource.
                SkuCatalog catalog = this.fragment.skuCatalog;
                FragmentActivity mActivity = this.fragment.getActivity();
                ProductDetails skuDetails = null;
                BillingDataSource billingDataSource = catalog.billingDataSource;
                // The map must already hold an entry for "gas990", or this line throws on null. A
                // value not yet set counts as no details loaded.
                Object t = ((LiveData) billingDataSource.productDetailsMap.get("gas990")).getValue();

                skuDetails = (ProductDetails) t;
                if (skuDetails != null) {
                    BillingClient billingClient = billingDataSource.billingClient;
                    ArrayList params = new ArrayList();
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build();
                    params.add(productDetailsParams);
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build();
                    // launchBillingFlow shows the Play purchase screen over mActivity. A response
                    // code of 0 is BillingResponseCode.OK.
                    BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                    int responseCode = billingResult.getResponseCode();
                    // On OK, billingFlowInProcess is set to true with postValue, so observers get
                    // the value on the main thread. Any other code is only logged with its debug
                    // message.
                    if (responseCode == 0) {
                        ((MutableLiveData) billingDataSource.billingFlowInProcess).postValue(Boolean.TRUE);
                    } else {
                        String debugMessage = billingResult.getDebugMessage();
                        Log.e("TrivialDrive:BillingDataSource", "Billing failed: + " + debugMessage);
                    }

                } else {
                    // Missing details are only logged, and the user gets no message.
                    String tag = "TrivialDrive:BillingDataSource";
                    String message = "ProductDetails not found for: ";
                    String productId = "gas990";
                    message = message.concat(productId);
                    Log.e(tag, message);
                }


                return;
            }
            default: {
                // A result of 0 is PERMISSION_GRANTED. Without fine location permission, a dialog
                // asks the user to grant all permissions and nothing else runs.
                if (ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    WifiManager wifiManager = (WifiManager) MainApplication.appContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // Activation goes on only when the Wi-Fi MAC reads exactly 02:00:00:00:00:00.
                    // Any other value shows the dialog saying the feature is not supported in the
                    // space.
                    if (wifiInfo.getMacAddress().equals("02:00:00:00:00:00")) {
                        // An empty serial only sets an error on the input and starts no task.
                        if (MainFragment.distanceInput.getText().toString().length() == 0) {
                            MainFragment.distanceInput.setError("請輸入序號");
                        } else {

                            // Throttle: after n attempts, a new one needs now > lastUpdateTime +
                            // n*5000 ms. Example: with retryCount 3 and the last attempt at t, a
                            // click at t+10000 shows the cooling message with (3), and a click
                            // after t+15000 starts a task. PurchaseTask.onPreExecute raises
                            // retryCount and resets lastUpdateTime, so each attempt lengthens the
                            // wait by 5 seconds.
                            long systemTime = System.currentTimeMillis();
                            // The first attempt has no wait.
                            if (this.fragment.retryCount == 0) {
                                MainFragment.distanceInput.setError(null);

                                // A non-null activationTask means an activation is still running, so
                                // the click starts nothing.
                                if (this.fragment.activationTask == null) {

                                    PurchaseTask activation = new PurchaseTask(this.fragment);
                                    this.fragment.activationTask = activation;
                                    // The single null element fits the Void parameter type. The
                                    // thread-pool executor lets this task run without queuing
                                    // behind other AsyncTasks on the default serial executor.
                                    Object[] task = new Void[]{null};
                                    activation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
                                }

                            } else if (systemTime > (long) (this.fragment.retryCount * 5000) + this.fragment.lastUpdateTime) {

                                MainFragment.distanceInput.setError(null);
                                if (this.fragment.activationTask == null) {
                                    PurchaseTask activation = new PurchaseTask(this.fragment);
                                    this.fragment.activationTask = activation;
                                    Object[] task = new Void[]{null};
                                    activation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
                                }


                            } else {
                                // The message shows the current retryCount, so the user sees how
                                // many attempts the wait is based on.
                                String errorMsg = "系統過熱(" + this.fragment.retryCount + "),冷卻中";
                                MainFragment.distanceInput.setError(errorMsg);

                            }

                        }
                    } else {

                        String title = this.fragment.getString(R.string.title_activation);
                        String message = "在空間裡，不支援此功能";
                        this.fragment.showMessageDialog(title, message);

                    }
                } else {
                    String title = this.fragment.getString(R.string.title_activation);
                    String message = "同意全部權限,首席才能正常運作\n缺少定位的權限";
                    this.fragment.showMessageDialog(title, message);


                }
            }
        }


    }

    /**
     * Host fragment that supplies the activity, billing catalog, views and activation state for
     * every branch.
     */
    public final MainFragment fragment;
}
