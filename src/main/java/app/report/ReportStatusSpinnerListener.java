package app.report;

import android.view.View;
import android.widget.AdapterView;

import com.evvetra.symelix.activity.ReportListActivity;

// Status spinner listener of a row. Selecting the status the report already
// has sends nothing, and neither does the selection the spinner reports when
// the row is set up.
public final class ReportStatusSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportListAdapter adapter;
    public final int position;
    public boolean ready = false;

    public ReportStatusSpinnerListener(ReportListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int viewId, long id) {
        ReportListAdapter listAdapter = adapter;
        ReportListActivity activity = listAdapter.activity;
        // The first call comes from laying out the row (the status set in getView, or the first
        // label for a status that is none of them), not from the user.
        if (!ready) {
            ready = true;
            return;
        }
        String tag = activity.reports.get(position).status;
        // viewId is the selected index, which matches statusLabels because the spinner's adapter
        // is built from that array. Picking the status the report already has sends nothing.
        if (!listAdapter.statusLabels[viewId].equals(tag)) {
            ReportListActivity.startReportTask(activity, activity.reports.get(position).serial, listAdapter.statusLabels[viewId], null, false);
        } else {
            ReportListActivity instance = ReportListActivity.instance;
            String.format("onItemSelected init pass %d %s", viewId, tag);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
