/*
 * Shows the activity_ver_deatil layout tinted symelix_red_deep with dark status-bar icons, gives
 * each of nine labels, tv_ver_2025 down to tv_ver_2017, a ViewClickListener, and loads a banner
 * through Glide. onCreate publishes the running screen in static fields and makes a new static
 * ServiceMessageHandler; onDestroy calls removeMessages(0) on it and clears these statics, so code
 * reading them must expect null.
 */
package com.evvetra.symelix.activity.ver;

import androidx.core.view.WindowCompat;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.ui.ActivityFinishClickListener;

import view.ViewClickListener;
import com.evvetra.symelix.R;

public class VerDeatilActivity extends Activity {
    /**
     * currentActivity and instance are assigned together in onCreate and cleared together in
     * onDestroy, so both point at the screen created last.
     */
    public static VerDeatilActivity currentActivity;
    public static ServiceMessageHandler handler;
    public static VerDeatilActivity instance;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        currentActivity = this;
        setContentView(R.layout.activity_ver_deatil);
        Window window = getWindow();
        window.getDecorView();
        // Choose the insets controller that matches the running API level
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.getChildAt(0).setBackgroundColor(getColor(R.color.symelix_red_deep));
        }
        // Created anew by each onCreate; onDestroy is the only place that sets it back to null.
        handler = new ServiceMessageHandler(12);
        ((TextView) findViewById(R.id.tv_close)).setOnClickListener(new ActivityFinishClickListener(11));
        // The second argument counts 0 to 8 from the newest label to the oldest, so tv_ver_2025
        // gets 0 and tv_ver_2017 gets 8.
        findViewById(R.id.tv_ver_2025).setOnClickListener(new ViewClickListener(this, 0));
        findViewById(R.id.tv_ver_2024).setOnClickListener(new ViewClickListener(this, 1));
        findViewById(R.id.tv_ver_2023).setOnClickListener(new ViewClickListener(this, 2));
        findViewById(R.id.tv_ver_2022).setOnClickListener(new ViewClickListener(this, 3));
        findViewById(R.id.tv_ver_2021).setOnClickListener(new ViewClickListener(this, 4));
        findViewById(R.id.tv_ver_2020).setOnClickListener(new ViewClickListener(this, 5));
        findViewById(R.id.tv_ver_2019).setOnClickListener(new ViewClickListener(this, 6));
        findViewById(R.id.tv_ver_2018).setOnClickListener(new ViewClickListener(this, 7));
        findViewById(R.id.tv_ver_2017).setOnClickListener(new ViewClickListener(this, 8));
        ImageView imageView = (ImageView) findViewById(R.id.ver_image);
        if (imageView != null) {
            // instance was set to this at the start of onCreate, so Glide is bound to this
            // activity.
            RequestManager requestManager = Glide.with(instance);
            Integer resourceId = R.drawable.ver_banner;
            requestManager.load(resourceId).into(imageView);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ServiceMessageHandler serviceMessageHandler = handler;
        if (serviceMessageHandler != null) {
            serviceMessageHandler.removeMessages(0);
            handler = null;
        }
        // The static fields let the destroyed screen go.
        if (instance == this) {
            // Runs only while the statics still refer to this screen, so a newer one created
            // before this destroy keeps its references.
            instance = currentActivity = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
