/*
 * Long-press handler for MainSettingsFragment: actionId 0 opens ReportListActivity and any other
 * value opens GlogListActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.ReportListActivity;

public final class LongClickListener implements View.OnLongClickListener {
    public final MainSettingsFragment owner;
    public final int actionId;

    /**
     * key is stored as actionId and picks the screen opened.
     */
    public LongClickListener(MainSettingsFragment settings, int key) {
        this.actionId = key;
        this.owner = settings;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (actionId) {
            case 0:
                MainSettingsFragment settings = this.owner;
                settings.startActivity(new Intent(settings.getActivity(), ReportListActivity.class));
                // Both branches return false, so the long press is reported as not consumed by
                // this listener.
                return false;
            default:
                MainSettingsFragment settings2 = this.owner;
                settings2.startActivity(new Intent(settings2.getActivity(), GlogListActivity.class));
                return false;
        }
    }
}
