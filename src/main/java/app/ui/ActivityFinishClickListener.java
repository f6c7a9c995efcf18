/*
 * Turns a click into closing one screen, chosen by a fixed index set when the listener is built.
 * Index 0 calls MainFragActivity.exitApp. Indexes 1 through 10 call finish on a static activity
 * reference that each screen class holds. Any other index finishes
 * VerDeatilActivity.currentActivity.
 */
package app.ui;

import android.view.View;

import com.evvetra.symelix.activity.AgreeActivity;
import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.evvetra.symelix.activity.InfectHistoryActivity;
import com.evvetra.symelix.activity.KnowledgeActivity;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.activity.ReportListActivity;
import com.evvetra.symelix.activity.WebviewActivity;
import com.evvetra.symelix.activity.ver.VerDeatilActivity;

public final class ActivityFinishClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and used to pick the branch in onClick; MainSettingsFragment passes 0
     * for its hide link.
     */
    public final int index;

    public ActivityFinishClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // Each branch reads its static field at click time, so the target screen must have set its
        // reference before the click or finish is called on null; indexes 3 and 4 both reach
        // EachLevelActivity.activeInstance.
        switch (index) {
            case 0:
                MainFragActivity.exitApp();
                return;
            case 1:
                AgreeActivity.instance.finish();
                return;
            case 2:
                BtMgrActivity.activeInstance.finish();
                return;
            case 3:
                EachLevelActivity.activeInstance.finish();
                return;
            case 4:
                EachLevelActivity.activeInstance.finish();
                return;
            case 5:
                GlogListActivity.activeInstance.finish();
                return;
            case 6:
                GlogMapActivity.currentInstance.finish();
                return;
            case 7:
                InfectHistoryActivity.currentInstance.finish();
                return;
            case 8:
                KnowledgeActivity.instance.finish();
                return;
            case 9:
                ReportListActivity.activity.finish();
                return;
            case 10:
                WebviewActivity.instance.finish();
                return;
            default:
                VerDeatilActivity.currentActivity.finish();
                return;
        }
    }
}
