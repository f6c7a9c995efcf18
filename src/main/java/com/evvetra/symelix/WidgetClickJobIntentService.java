package com.evvetra.symelix;

import androidx.core.app.JobIntentService;

import android.content.Context;
import android.content.Intent;

import com.evvetra.symelix.activity.ClickShortCutActivity;

/**
 * Work target for widget clicks that MyAppWidget enqueues under job id 10111.
 */
public class WidgetClickJobIntentService extends JobIntentService {
    public static Context appContext;

    /**
     * A widget tap does what the shortcut does: ClickShortCutActivity starts mainService when it is
     * not running and otherwise shuts everything down.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Intent toggleIntent = new Intent(this, ClickShortCutActivity.class);
        // Required because startActivity is called from a service context, not an Activity.
        toggleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toggleIntent);
    }
}
