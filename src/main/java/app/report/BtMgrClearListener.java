/*
 * Dialog button handler for the device-manager screen whose action is fixed by the index given at
 * construction. Index 0 closes the activity. Any other index empties the remembered-device list,
 * saves that empty list through the device store, then refreshes the list and notifies its
 * adapter.
 */
package app.report;

import android.content.DialogInterface;

import com.evvetra.symelix.activity.BtMgrActivity;

public final class BtMgrClearListener implements DialogInterface.OnClickListener {
    public final BtMgrActivity activity;
    public final int index;
    public BtMgrClearListener(BtMgrActivity btMgrActivity, int index) {
        this.index = index;
        this.activity = btMgrActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (index) {
            case 0:
                activity.finish();
                break;
            default:
                BtMgrActivity mgrActivity = activity;
                mgrActivity.rememberedDevices.clear();
                mgrActivity.deviceStore.saveTriggers(mgrActivity.rememberedDevices);
                mgrActivity.refreshDeviceList();
                mgrActivity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
