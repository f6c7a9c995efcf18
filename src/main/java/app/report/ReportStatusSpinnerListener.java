package app.report;

import android.view.View;
import android.widget.AdapterView;

import com.evvetra.symelix.activity.ReportListActivity;

// Status spinner listener of a row. Selecting the status the report already
// has (as happens when the row is set up) sends nothing.
public final class ReportStatusSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportListAdapter adapter;
    public final int position;

    public ReportStatusSpinnerListener(ReportListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int viewId, long id) {
        ReportListAdapter listAdapter = adapter;
        ReportListActivity activity = listAdapter.activity;
        // The stored status must not be null, or equals throws.
        String tag = activity.reports.get(position).status;
        // viewId is the selected index, which matches statusLabels because the spinner's adapter
        // is built from that array. This check keeps the setSelection call in getView from sending
        // a request for the status the report already has.
        if (!tag.equals(listAdapter.statusLabels[viewId])) {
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
