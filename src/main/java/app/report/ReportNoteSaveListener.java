/*
 * Saves a row's note: on click it passes the current note text, with no type and the delete flag
 * false, for the report at the stored position.
 */
package app.report;

import android.view.View;
import android.widget.EditText;

import com.evvetra.symelix.activity.ReportListActivity;

// Sends the text of the row's note field for the report at this position.
public final class ReportNoteSaveListener implements View.OnClickListener {

    public final ReportListAdapter adapter;
    public final int position;
    public final EditText noteInput;

    public ReportNoteSaveListener(ReportListAdapter adapter, int position, EditText noteInput) {
        this.adapter = adapter;
        this.position = position;
        this.noteInput = noteInput;
    }

    @Override
    public void onClick(View view) {
        ReportListActivity activity = adapter.activity;
        // The position is looked up in reports at click time to get the serial.
        ReportListActivity.startReportTask(activity, activity.reports.get(position).serial, null, noteInput.getText().toString(), false);
    }
}
