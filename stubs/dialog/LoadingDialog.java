// Stand-in for the loading-dialog library's dialog (dialog.LoadingDialog): a plain progress dialog,
// a spinner with an optional title and message, each hidden until it is given a text.
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    public final LoadingDialogBuilder builder;
    public String title;
    public String message;
    public final TextView titleView;
    public final TextView messageView;
    final LinearLayout content;

    public LoadingDialog(LoadingDialogBuilder builder, Context context) {
        super(context);
        this.builder = builder;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        texts.addView(titleView);
        texts.addView(messageView);
        content.addView(texts);
        setContentView(content);
    }
}
