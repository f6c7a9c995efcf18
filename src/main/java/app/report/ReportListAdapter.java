/*
 * Turns each entry of the activity's reports list into a list row. getView inflates a fresh row,
 * fills its labels and note field from the report at that position, and attaches listeners that
 * carry the position, so clicks and spinner picks act on that same entry. The row count follows
 * the list size, so callers change reports and then call notifyDataSetChanged.
 */
package app.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.ReportListActivity;

public final class ReportListAdapter extends BaseAdapter {

    public final ArrayAdapter<String> statusAdapter;
    public final ReportListActivity activity;
    /**
     * Order matters: the spinner shows these in this order, and its listener maps the selected
     * index back to a label by indexing this array.
     */
    public final String[] statusLabels = {"未分類", "新增", "已移除", "速限變更", "其他", "按錯了"};
    /**
     * Built from the static activity instance, so that instance must be set before the adapter is
     * constructed.
     */
    public final LayoutInflater inflater = LayoutInflater.from(ReportListActivity.instance);

    public ReportListAdapter(ReportListActivity activity) {
        this.activity = activity;

        // One adapter shared by the status spinner of every row.
        statusAdapter = new ArrayAdapter<String>(ReportListActivity.instance, R.layout.spinner_dropdown_item, statusLabels);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    @Override
    public int getCount() {
        return activity.reports.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read the report directly from activity.reports, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so every row gets its
        // own listeners, including a status listener whose first-callback flag starts fresh.
        View cell = inflater.inflate(R.layout.list_report, null);
        TextView title = (TextView) cell.findViewById(R.id.report_title);
        TextView serial = (TextView) cell.findViewById(R.id.report_serial);
        TextView state = (TextView) cell.findViewById(R.id.report_state);
        TextView attitude = (TextView) cell.findViewById(R.id.report_attitude);
        TextView speed = (TextView) cell.findViewById(R.id.report_speed);
        TextView direction = (TextView) cell.findViewById(R.id.report_direction);
        EditText edtext = (EditText) cell.findViewById(R.id.report_edtext);

        title.setText(activity.reports.get(position).title);
        serial.setText("回報序號：" + activity.reports.get(position).serial);
        state.setText("經緯：" + activity.reports.get(position).longitude + ", " + activity.reports.get(position).latitude);
        attitude.setText("海拔：" + activity.reports.get(position).altitude + " m");
        speed.setText("速度：" + activity.reports.get(position).speed + " km/h");
        direction.setText("方向：" + activity.reports.get(position).direction);
        edtext.setText(activity.reports.get(position).note);

        Button deleteButton = (Button) cell.findViewById(R.id.bt_report_delete);
        deleteButton.setOnClickListener(new ReportButtonClickListener(this, position, 0));


        Button sumbitNote = (Button) cell.findViewById(R.id.bt_report_note);
        // The listener keeps the EditText itself and reads its text only on click, so whatever the
        // user typed since binding is what gets sent.
        sumbitNote.setOnClickListener(new ReportNoteSaveListener(this,position, edtext));

        Button mapView = (Button) cell.findViewById(R.id.bt_report_mapview);
        // Action 1 opens the map; the listener treats any non-zero action that way.
        mapView.setOnClickListener(new ReportButtonClickListener(this, position, 1));

        String currentStatus = activity.reports.get(position).status;


        Spinner statusSpinner = (Spinner) cell.findViewById(R.id.report_spn_type);
        statusSpinner.setAdapter(statusAdapter);

        statusSpinner.setOnItemSelectedListener(new ReportStatusSpinnerListener(this,position));


        // Only an exact label match changes the selection; for an unknown status the spinner keeps
        // its initial item.
        // Its listener does not send that item.
        for (int i = 0; i < statusLabels.length; i++) {
            // Example: a status of 速限變更 matches index 3, so the spinner is set to it and the row
            // is returned at once.
            if (statusLabels[i].equals(currentStatus)) {
                statusSpinner.setSelection(i);
                return cell;
            }
        }
        return cell;
    }
}
