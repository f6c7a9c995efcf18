package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.KnowledgeActivity;
import com.evvetra.symelix.activity.WebviewActivity;

import app.report.BtMgrClearListener;
import app.ui.DialogClickListener;
import app.ui.FileListAdapter;
import app.ui.InputDialogListener;
import app.ui.LogListFragment;
import settings.AppSettings;

/**
 * The app's click listener; kind picks the owner r: 3 LogListFragment (empty list: load again),
 * 4 FileListAdapter (compose a question), 7 BtMgrActivity (clear all, after a confirmation),
 * 8 KnowledgeActivity (the link).
 */
public final class i_2 implements View.OnClickListener {
    public final int kind;
    public final Object r;

    public i_2(int kind, Object owner) {
        this.kind = kind;
        this.r = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3:
                ((LogListFragment) r).load(true);
                return;
            case 4: {
                // The draft saved under "qna_content" is offered again; send goes to
                // InputDialogListener, the other button keeps the draft.
                LogListFragment fragment = (LogListFragment) ((FileListAdapter) r).host;
                EditText input = new EditText(fragment.getActivity());
                input.setText(AppSettings.prefs.getString("qna_content", ""));
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setCancelable(false);
                builder.setTitle(((TextView) v).getText());
                builder.setView(input);
                builder.setPositiveButton("送出", new InputDialogListener(this, input));
                builder.setNegativeButton("取消", new DialogClickListener(2, input));
                builder.show();
                return;
            }
            case 7: {
                BtMgrActivity activity = (BtMgrActivity) r;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("訊息");
                builder.setMessage("確定要清除全部已連動的裝置？");
                builder.setPositiveButton("確定", new BtMgrClearListener(activity, 1));
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            }
            default: {
                KnowledgeActivity activity = (KnowledgeActivity) r;
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("title", activity.tvLink.getText().toString());
                intent.putExtra("url", "https://www.guide.example/app/tw/knowledge/");
                activity.startActivity(intent);
                return;
            }
        }
    }
}
