/*
 * Responds to taps on LogListFragment rows bound by FileListAdapter. The kind, fixed when getView
 * attaches the listener, selects either a dialog showing the row's content and date (0) or an
 * ACTION_VIEW intent for the row's content parsed as a URI (1 to 4). The row is looked up by its
 * stored position in the adapter's data at click time, so the adapter must be of kind 0.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import com.evvetra.symelix.R;

public final class RowClickListener implements View.OnClickListener {

    /**
     * Set by getView from the content prefix: 0 plain, 1 http, 2 https, 3 market, 4 tel. Kind 4
     * and any other value reach the default branch.
     */
    public final int kind;
    public final FileListAdapter adapter;
    /**
     * Index into the adapter's RowItem list, captured at bind time and read again on each click.
     */
    public final int position;

    public RowClickListener(FileListAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0: {
                FileListAdapter adapter;
                LogListFragment host;
                ArrayList items;
                AlertDialog.Builder builder;
                TextView contentView;
                TextView datetimeView;
                final View editView;
                final String negativeButtonText;
                host = (LogListFragment) (adapter = this.adapter).host;
                builder = new AlertDialog.Builder(host.getActivity());
                // The dialog layout supplies an editable content field and a date label, both
                // filled from the same RowItem.
                editView = LayoutInflater.from(host.getActivity())
                        .inflate(R.layout.dialog_content_edit, null);
                builder.setView(editView);
                contentView = (EditText) editView.findViewById(R.id.dialog_content_text);
                datetimeView = (TextView) editView.findViewById(R.id.dialog_datetime_text);
                items = (ArrayList) adapter.data;
                contentView.setText(((RowItem) items.get(position)).content);
                datetimeView.setText(((RowItem) ((ArrayList) adapter.data).get(position)).date);
                builder.setCancelable(true);
                builder.setTitle("內容");
                negativeButtonText = "取消返回";
                // Only a negative button with no listener is set, so the dialog just closes and
                // any text changed in the field is not read back.
                builder.setNegativeButton(negativeButtonText, null);
                builder.show();
            break;
        }
        case 1: {
                /* http content */
                FileListAdapter component1 = this.adapter;
                // The content string is parsed as it stands, so the scheme checked in getView
                // decides which app the intent can reach.
                Uri uri = Uri.parse(
                        ((RowItem) ((ArrayList) component1.data).get(position)).content);
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // parsed URI; the catch leaves the click without effect.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    ((LogListFragment) component1.host).getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            break;
        }
        case 2: {
                /* https content */
                FileListAdapter component1 = this.adapter;
                // Follows the same intent path as the http branch, under its own kind to match the
                // https prefix.
                Uri uri = Uri.parse(
                        ((RowItem) ((ArrayList) component1.data).get(position)).content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    ((LogListFragment) component1.host).getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            break;
        }
        case 3: {
                /* market content */
                FileListAdapter component1 = this.adapter;
                Uri uri = Uri.parse(
                        ((RowItem) ((ArrayList) component1.data).get(position)).content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    ((LogListFragment) component1.host).getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            break;
        }
        default: {
                /* tel content */
                FileListAdapter component1 = this.adapter;
                // Any kind not matched above lands here, including 4 for tel: rows; ACTION_VIEW on
                // a tel: URI opens a dialer with the number rather than placing the call.
                Uri uri = Uri.parse(
                        ((RowItem) ((ArrayList) component1.data).get(position)).content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    ((LogListFragment) component1.host).getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            break;
        }
        }
    }
}
