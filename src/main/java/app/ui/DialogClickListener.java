/*
 * Handles dialog button presses by mode: modes 0 and 1 run the payload as an optional Runnable,
 * and any other mode saves the payload EditText's text under "qna_content".
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import settings.AppSettings;

/**
 * Dialog button handler. Modes 0 and 1 run an optional Runnable; any other mode stores the
 * text of an EditText in the preferences.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * Its type depends on the mode: a Runnable or null for modes 0 and 1, and an EditText for
     * every other mode.
     */
    public final Object payload;

    public DialogClickListener(int type, Object payload) {
        this.mode = type;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // A null payload is allowed here; the click then only closes the dialog.
                Runnable completeAction = (Runnable) payload;
                if (completeAction != null) {
                    completeAction.run();
                }
                break;

            case 1:
                Runnable completeAction_1 = (Runnable) payload;
                if (completeAction_1 != null) {
                    completeAction_1.run();
                }
                break;

            default:
                // In this mode the payload must be a non-null EditText, or the cast or the getText
                // call fails.
                EditText inputField = (EditText) payload;
                String text = inputField.getText().toString();
                AppSettings.editor.putString("qna_content", text);
                AppSettings.editor.commit();
                break;
        }
    }
}
