/*
 * Sends each click to an action that depends on owner's class, so kind and owner must match
 * because each branch casts owner to the class it expects. Every kind other than 3, 4 and 7 falls
 * to the default branch, which expects a KnowledgeActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.KnowledgeActivity;
import com.evvetra.symelix.activity.WebviewActivity;

import app.report.BtMgrClearListener;
import settings.AppSettings;

/**
 * The app's click listener; kind picks the owner: 3 LogListFragment (empty list: load again),
 * 4 FileListAdapter (compose a question), 7 BtMgrActivity (clear all, after a confirmation),
 * 8 KnowledgeActivity (the link).
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ScreenClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // Loads with true, unlike the reply-triggered reload in UiHandler, which passes false.
            case 3:
                ((LogListFragment) owner).load(true);
                return;
            case 4: {
                // The draft saved under "qna_content" is offered again; send goes to
                // InputDialogListener, the other button keeps the draft.
                LogListFragment fragment = (LogListFragment) ((FileListAdapter) owner).host;
                // The host must be a LogListFragment attached to an activity, because that
                // activity supplies the context for both the input field and the dialog.
                EditText input = new EditText(fragment.getActivity());
                input.setText(AppSettings.prefs.getString("qna_content", ""));
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // The dialog cannot be cancelled, so it closes only through one of its two
                // buttons.
                builder.setCancelable(false);
                // The clicked view must be a TextView; its text becomes the dialog title.
                builder.setTitle(((TextView) v).getText());
                builder.setView(input);
                // The listener receives this click listener and the input field, so it can read
                // what was typed.
                builder.setPositiveButton("送出", new InputDialogListener(this, input));
                builder.setNegativeButton("取消", new DialogClickListener(2, input));
                builder.show();
                return;
            }
            case 7: {
                BtMgrActivity activity = (BtMgrActivity) owner;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("訊息");
                builder.setMessage("確定要清除全部已連動的裝置？");
                // Clearing happens only through the positive button, via BtMgrClearListener with
                // 1; the negative button just closes the dialog.
                builder.setPositiveButton("確定", new BtMgrClearListener(activity, 1));
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            }
            default: {
                KnowledgeActivity activity = (KnowledgeActivity) owner;
                Intent intent = new Intent(activity, WebviewActivity.class);
                // The link's visible text is passed as the page title, alongside a fixed URL.
                intent.putExtra("title", activity.tvLink.getText().toString());
                intent.putExtra("url", "https://www.guide.example/app/tw/knowledge/");
                activity.startActivity(intent);
                return;
            }
        }
    }
}
