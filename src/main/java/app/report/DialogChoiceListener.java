/*
 * Shared dialog click handler whose action comes from a choice number fixed at construction, and
 * the pressed button is ignored. Depending on that number it closes the log map screen, exits the
 * app, opens the location source settings, opens a market details page or requests background
 * location permission. It reaches the activities only through their static fields.
 */
package app.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.evvetra.symelix.activity.GlogMapActivity;
import com.evvetra.symelix.activity.MainFragActivity;

public final class DialogChoiceListener implements android.content.DialogInterface.OnClickListener {
    public final int choice;
    public DialogChoiceListener(int index) {
        this.choice = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (choice) {
            case 0:
                GlogMapActivity.currentInstance.finish();
                break;
            case 1:
                MainFragActivity.exitApp();
                break;
            case 2:
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                intent.addFlags(268435456);
                MainFragActivity.instance.startActivity(intent);
                dialog.dismiss();
                // The static builder is cleared only after the settings screen has been started
                // and the dialog dismissed.
                MainFragActivity.dialogBuilder = null;
                break;
            case 3:
                dialog.dismiss();
                MainFragActivity.exitApp();
                break;
            case 4:
                Intent local2 = new Intent("android.intent.action.VIEW");
                local2.addFlags(805306368);
                Uri data = Uri.parse("market://details?id=com.evvetra.symelix");
                local2.setData(data);
                MainFragActivity.instance.startActivity(local2);
                dialog.dismiss();
                // Exit runs right after the store page is launched, so the app closes as the user
                // leaves for it.
                MainFragActivity.exitApp();
                break;
            case 5:
                String[] permissions = {"android.permission.ACCESS_BACKGROUND_LOCATION"};
                // Request code 125 is what the permission-result callback receives for this
                // request.
                ActivityCompat.requestPermissions(MainFragActivity.activity, permissions, 125);
                break;
            // Choices 1, 6 and 7 all exit the same way, without dismissing the dialog first.
            case 6:
                MainFragActivity.exitApp();
                break;
            case 7:
                MainFragActivity.exitApp();
                break;
            // Any choice outside 0 to 7 only dismisses the dialog.
            default:
                dialog.dismiss();
                break;
        }
    }
}
