/*
 * Handles Firebase Cloud Messaging traffic for this app. A message with a notification payload is
 * shown at once as a local notification. A data-only message is read for iWhat, iArg1, iArg2,
 * toGaccount and strObj, and iWhat picks the handling; both handled cases require toGaccount to
 * equal the stored account. New tokens are saved to preferences and then synced through
 * core.AppInitializer.
 */
package com.evvetra.symelix;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;

import com.evvetra.symelix.activity.MainFragActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import app.ui.LogListFragment;

import settings.AppSettings;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final void showNotification(String message) {

        Intent intent = new Intent(this, MainFragActivity.class);
        intent.putExtra("GCM", true);
        // A value from 100 to 199, for example 137 when nextInt returns 37. It serves as both the
        // request code and the notification id, so two messages that draw the same number share
        // one notification.
        int requestID = (int) (new Random().nextInt(100) + 100);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if( Build.VERSION.SDK_INT >= 31) // Android 12
            flags |= PendingIntent.FLAG_MUTABLE;
        else
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, flags );

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.silentpoint_72px);
        // The channel id comes from a string resource; on API 26 and later that channel must exist
        // for the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.title_privacy_an));
        builder.setSmallIcon(R.drawable.silentpoint_72px2);
        builder.setLargeIcon(bm);
        builder.setColor(this.getColor(R.color.purple_200));
        builder.setContentIntent(pendingIntent);

        builder.setTicker("收到訊息");

        builder.setContentTitle("收到訊息");
        builder.setAutoCancel(true);
        builder.setContentText(message);
        NotificationCompat.BigTextStyle notificationBigTextStyle = new NotificationCompat.BigTextStyle();
        notificationBigTextStyle.bigText(message);
        notificationBigTextStyle.setBigContentTitle("收到訊息");
        builder.setStyle(notificationBigTextStyle);

        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(requestID, notification);
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        remoteMessage.getData();

        // A notification payload takes precedence, and any data in the same message is ignored.
        if(notification != null) {
            showNotification(notification.getBody());
            return;
        }

        // Missing keys keep "0", so a message with only iWhat=8015 gets iArg1 and iArg2 of 0. A
        // value that is not an integer makes parseInt throw NumberFormatException.
        String what = "0" , arg1 = "0", arg2 = "0" , toGaccount = "0" , strObj = "0";
        Map<String, String> map = remoteMessage.getData();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(key.equals("iWhat"))
                what = value;
            if(key.equals("iArg1"))
                arg1 = value;
            if(key.equals("iArg2"))
                arg2 = value;
            if(key.equals("toGaccount"))
                toGaccount = value;
            if(key.equals("strObj"))
                strObj = value;
        }

        int iWhat = Integer.parseInt(what);
        int iArg1 = Integer.parseInt(arg1);
        int iArg2 = Integer.parseInt(arg2);

        // Any iWhat other than 7894 and 8015 is ignored.
        switch (iWhat)
        {
            case 7894 :
            {
                // Settings are reloaded so the comparison uses the account currently saved.
                AppSettings.load(this);
                // Acts only on messages whose toGaccount equals the stored AppSettings.account.
                if(AppSettings.account.equals(toGaccount)) {
                    // While LogListFragment.hidden is true, the text goes to LogListFragment.handler as
                    // what 7894 instead of a notification.
                    if (LogListFragment.hidden) {
                        Message message = new Message();
                        message.what = 7894;
                        message.obj = strObj;
                        LogListFragment.handler.sendMessage(message);
                    } else {
                        showNotification(strObj);
                    }
                }
                break;
            }
            case 8015 :
            {
                // Unlike 7894, this code always shows a notification when the account matches.
                AppSettings.load(this);
                if(AppSettings.account.equals(toGaccount)) {
                    showNotification(strObj);
                }
                break;
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Opens the same private "Symelix" file as MainApplication and replaces the shared prefs
        // and editor. commit writes synchronously, so the token is stored before syncFcmToken
        // runs.
        AppSettings.prefs = MainApplication.appContext.getSharedPreferences("Symelix", Context.MODE_PRIVATE);
        AppSettings.editor = AppSettings.prefs.edit();
        AppSettings.editor.putString("fcmToken", token);
        AppSettings.editor.commit();
        core.AppInitializer.syncFcmToken();
    }
}
