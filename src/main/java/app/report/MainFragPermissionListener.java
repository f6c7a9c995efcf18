/*
 * Dialog click handler for the main activity's permission and notification prompts, with the
 * action number fixed at construction. Depending on that number it opens notification or
 * app-details settings, re-requests the pending permissions, re-runs the permission check or shows
 * the background-location dialog.
 */
package app.report;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.evvetra.symelix.activity.MainFragActivity;

import java.util.ArrayList;

import settings.AppSettings;

public final class MainFragPermissionListener implements android.content.DialogInterface.OnClickListener {
    public final MainFragActivity activity;
    public final int action;
    public MainFragPermissionListener(MainFragActivity mainFragActivity, int index) {
        this.action = index;
        this.activity = mainFragActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainFragActivity mainFragActivity = activity;
        switch (action) {
            case 0:
                // From API 26 the channel-specific notification screen opens for the configured
                // channel id. Older versions open the app notification screen with package and uid
                // extras.
                if (Build.VERSION.SDK_INT >= 26) {
                    mainFragActivity.startActivity(
                            new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", MainFragActivity.instance.getPackageName())
                                    .putExtra("android.provider.extra.CHANNEL_ID", AppSettings.notificationChannelId));
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", mainFragActivity.getPackageName());
                        intent.putExtra("app_uid", mainFragActivity.getApplicationInfo().uid);
                        mainFragActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", mainFragActivity.getPackageName(), null));
                        mainFragActivity.startActivity(intent);
                    }
                }
                dialogInterface.dismiss();
                // Both paths of this case end by dismissing the dialog and exiting the app after
                // the settings launch.
                MainFragActivity.exitApp();
                break;
            case 1:
                ArrayList permissionList = mainFragActivity.permissionList;
                // The list is copied into a String array of the same size, and request code 124
                // marks this request in the result callback.
                String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(MainFragActivity.activity, permissions, 124);
                break;
            case 2:
                mainFragActivity.checkPermissions();
                break;
            case 3:
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mainFragActivity.getPackageName(), null));
                // The return from the details screen is delivered to the activity's result
                // callback with code 126.
                mainFragActivity.startActivityForResult(intent, 126);
                break;
            // Any action other than 0 to 3 shows the background permission dialog.
            default:
                mainFragActivity.showBackgroundPermissionDialog();
                break;
        }
    }
}
