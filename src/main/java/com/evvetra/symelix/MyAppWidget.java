/*
 * Home-screen widget whose whole layout is one tap target. updateWidget points it at a broadcast
 * back to this provider, and onReceive turns that broadcast into work queued for
 * WidgetClickJobIntentService. Layouts are rebuilt for each id in onUpdate and whenever a widget's
 * size options change.
 */
package com.evvetra.symelix;

import androidx.core.app.JobIntentService;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

public class MyAppWidget extends AppWidgetProvider {
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onEnabled(Context context) { }

    @Override
    public void onDisabled(Context context) { }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Standard widget broadcasts are handled by super first; only the custom click action
        // queues work.
        if(intent.getAction().equals("com.evvetra.symelix.widgets.click")) {

            Intent workIntent = new Intent();
            workIntent.putExtra("ACTION_CLICK", "com.evvetra.symelix.widgets.click");
            // Uses the context stored by MainApplication.onCreate rather than the receiver's own
            // context.
            Context appContext = MainApplication.appContext;
            // Serialize and enqueue our work.
            final ComponentName serviceComponent = new ComponentName(appContext, WidgetClickJobIntentService.class);
            // Enqueued through JobIntentService. Job id 10111 must stay the same for this
            // service component.
            JobIntentService.enqueueWork(appContext, serviceComponent, 10111, workIntent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // 按鈕點擊事件
        Intent intent = new Intent(context, MyAppWidget.class);
        intent.setAction("com.evvetra.symelix.widgets.click");
        // Every widget uses request code 0 and the same action, so all of them share one
        // PendingIntent, refreshed by FLAG_UPDATE_CURRENT.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if( Build.VERSION.SDK_INT >= 31) // Android 12
            flags |= PendingIntent.FLAG_MUTABLE;
        else
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        views.setOnClickPendingIntent(R.id.AppWidgetLayout, pendingIntent);

        // 更新Widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
