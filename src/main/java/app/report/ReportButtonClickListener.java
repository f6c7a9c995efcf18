/*
 * Handles the delete and map buttons of one report row; the adapter creates one per button with
 * the row's position, and each click reads that index from the activity's reports list at click
 * time.
 */
package app.report;

import android.view.View;
import android.widget.Toast;

import com.evvetra.symelix.activity.ReportListActivity;

// Row button listener: action 0 deletes the report, any other action opens
// the report's position on the map.
public final class ReportButtonClickListener implements View.OnClickListener {

    public final ReportListAdapter adapter;
    public final int action;
    public final int position;

    public ReportButtonClickListener(ReportListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                ReportListActivity activity = adapter.activity;
                // Deletion is requested by passing no new type and no note, only the delete flag
                // set to true.
                ReportListActivity.startReportTask(activity, activity.reports.get(position).serial, null, null, true);
                break;
            default:
                ReportListActivity listActivity = adapter.activity;
                String longitude = listActivity.reports.get(position).longitude;
                String latitude = listActivity.reports.get(position).latitude;

                try {
                    // Make sure both coordinates are numbers before opening the map.
                    Double.parseDouble(longitude);
                    Double.parseDouble(latitude);
                    // The map gets the original strings, latitude before longitude, together with
                    // the report's serial; the parsed values serve only as a check.
                    ReportListActivity.openMap(listActivity, ReportListActivity.instance, listActivity.reports.get(position).latitude, listActivity.reports.get(position).longitude, listActivity.reports.get(position).serial);
                } catch (NumberFormatException e) {
                    // The duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(ReportListActivity.instance, "經緯度,格式不正確,無法開啟地圖檢視", 1).show();
                }
                break;
        }
    }
}
