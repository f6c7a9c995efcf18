// Stand-in for the loading-dialog library's builder (dialog.LoadingDialogBuilder): the look of a
// LoadingDialog (dim behind it, background colour, corner radius, layout mode), set on it by apply().
package dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.LinearLayout;

public class LoadingDialogBuilder {
    public Context context;
    public LoadingDialog dialog;
    public float dimAmount;
    public int backgroundColor;
    /** 1 lays the spinner beside the texts; any other value puts it above them. */
    public int mode;
    public float cornerRadius;

    public void apply() {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius * dialog.getContext().getResources().getDisplayMetrics().density);
        dialog.content.setBackground(background);
        dialog.content.setOrientation(mode == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }
}
