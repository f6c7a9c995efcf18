/*
 * Handles the positive click of a text-input dialog. It checks the typed text and the stored
 * account, then starts a QnaTask on the list fragment, reached through the click listener's owning
 * adapter. Each failed check shows a short toast instead.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.evvetra.symelix.R;

import settings.AppSettings;

public final class InputDialogListener implements DialogInterface.OnClickListener {

    /**
     * Its owner must be a FileListAdapter of kind 0, since onClick casts owner and then the
     * adapter's host to LogListFragment.
     */
    public final ScreenClickListener clickListener;
    public final EditText input;

    public InputDialogListener(ScreenClickListener clickListener, EditText input) {
        this.clickListener = clickListener;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        String urlText;
        urlText = input.getText().toString();
        // Empty input goes straight to the toast in the last branch.
        if (!(urlText.length()==0)) {
            if (!(AppSettings.account.length()<=5)
                    && AppSettings.account.contains("@")) {
                FileListAdapter adapter = (FileListAdapter) this.clickListener.owner;

                LogListFragment fragment = (LogListFragment) adapter.host;

                // Only one task is kept per fragment. While loadTask is set, no new task starts,
                // and no second progress dialog is shown.
                if (fragment.loadTask == null) {
                    // The typed text is handed to the task along with the fragment that will show
                    // its results.
                    fragment.loadTask = new QnaTask(fragment, urlText);

                    /* AsyncTask 的 execute 的用法與執行緒的用法不同，它會自己新增執行緒，所以不用進行 Thread 宣告 */
                    fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                    ((LogListFragment) adapter.host).showProgress();
                }
            }
            else {
                FileListAdapter adapter = (FileListAdapter) this.clickListener.owner;

                Toast.makeText(((LogListFragment) adapter.host).getActivity(), ((LogListFragment) adapter.host).getActivity().getString(R.string.nginx_info_missing_account_or_password), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            FileListAdapter adapter = (FileListAdapter) this.clickListener.owner;

            Toast.makeText(((LogListFragment) adapter.host).getActivity(), ((LogListFragment) adapter.host).getActivity().getString(R.string.android_enable_either_wifi_or_hotspot_to_start_service), Toast.LENGTH_SHORT).show();
        }
    }
}
