package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.evvetra.symelix.activity.MainFragActivity;

/**
 * Back on the main screen. Finishing MainFragActivity would end the whole app (its onDestroy
 * exits), so back only moves the task to the background and the services keep running.
 */
public final class z_2 extends OnBackPressedCallback {
    public final MainFragActivity activity;

    public z_2(MainFragActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.moveTaskToBack(true);
    }
}
