/*
 * List adapter that renders the static alarm list held by InfectHistoryActivity, with one row per
 * entry. The row count is that list's size. Each row fills five text fields and a match count from
 * the entry at the same position. The inflater field has to be set before the list draws.
 */
package app.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.InfectHistoryActivity;

import model.InfectHistoryEntry;

public final class InfectHistoryAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    @Override
    public final int getCount() {
        return InfectHistoryActivity.glogAlarmList.size();
    }

    @Override
    public final Object getItem(int dataIndex) {
        // Returns null for every position, so row data is only available through the rendered
        // views.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. With a null parent,
        // the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.infected_history_item, (ViewGroup) null);

        TextView contentText = (TextView) view.findViewById(R.id.infect_history_item_detail);
        TextView detailText = (TextView) view.findViewById(R.id.infect_history_item_name);
        TextView dateText = (TextView) view.findViewById(R.id.infect_history_item_dateseen);
        TextView locationText = (TextView) view.findViewById(R.id.infect_history_item_place);
        TextView statusText = (TextView) view.findViewById(R.id.infect_history_item_status);
        TextView countText = (TextView) view.findViewById(R.id.infect_history_match_count);

        contentText.setText(((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).description);
        detailText.setText(((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).startDateTime);
        dateText.setText(((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).dateTime);
        locationText.setText(((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).endDateTime);
        statusText.setText(((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).result);

        // A count of 1 sets visibility 8. Any other count sets 0 and shows text such as " x 3" for
        // a count of 3.
        if (((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).count == 1) {
            countText.setVisibility(8);
        } else {
            countText.setVisibility(0);
            countText.setText(String.format(" x %d", ((InfectHistoryEntry) InfectHistoryActivity.glogAlarmList.get(position)).count));
        }
        return view;
    }
}
