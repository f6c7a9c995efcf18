/*
 * Replaces the system back action on the main screen so that the task is sent to the background
 * instead of the activity being finished.
 */
package app.report;

import androidx.activity.OnBackPressedCallback;

import com.evvetra.symelix.activity.MainFragActivity;

/**
 * Back on the main screen. Finishing MainFragActivity would end the whole app (its onDestroy
 * exits), so back only moves the task to the background and the services keep running.
 */
public final class MainFragBackCallback extends OnBackPressedCallback {
    public final MainFragActivity activity;

    public MainFragBackCallback(MainFragActivity activity) {
        // Created enabled, so it takes over back presses as soon as it is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.moveTaskToBack(true);
    }
}
