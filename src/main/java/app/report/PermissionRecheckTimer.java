package app.report;

import util.StringJoiner;

import android.app.AlertDialog;
import android.os.CountDownTimer;

import com.evvetra.symelix.activity.MainFragActivity;

// Counts down 15 seconds on the dialog's positive button, then re-enables it
// so the permissions can be checked again.
public final class PermissionRecheckTimer extends CountDownTimer {

    public final AlertDialog dialog;

    public PermissionRecheckTimer(AlertDialog dialog) {
        // 15 000 ms in all with a tick every 1 000 ms, so the label counts down about once per
        // second.
        super(15000, 1000); // (millisInFuture, countDownInterval)
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 9 600 ms left shows as 9.
        String text = StringJoiner.join("再次檢查權限(", String.valueOf((int) (millisUntilFinished / 1000)), ")");
        MainFragActivity activity = MainFragActivity.instance;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
    }

    @Override
    public void onFinish() {
        // The button is enabled only here, once the full 15 seconds have run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("再次檢查權限");
    }
}
