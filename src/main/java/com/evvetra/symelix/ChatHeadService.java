/*
 * Runs a foreground service that shows a small floating window over other apps. It keeps every
 * view of that window, along with the graph, the notification and some display state, in static
 * fields so other code can update the display directly. onCreate must run first: it sets instance,
 * loads AppSettings, binds the views from the inflated layout, resets the graph, attaches the
 * window through updateLayoutParams, and posts the ongoing notification it promotes to foreground.
 * The static helpers dereference those views and instance, so calling them before onCreate throws
 * a NullPointerException. onDestroy detaches the window and empties the message handler's queue.
 */
package com.evvetra.symelix;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.task.ServiceRunnable;

import com.evvetra.symelix.activity.MainFragActivity;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.ArrayList;

import model.Beacon;

import settings.AppSettings;

import app.ui.DragTouchListener;
import util.AppHelpers;

public class ChatHeadService extends Service {

    /**
     * resetGraph replaces this with a fresh series on every reset, so a reference kept elsewhere
     * goes stale afterwards.
     */
    public static LineGraphSeries<DataPoint> graphSeries;
    public static GraphView graph;
    public static TextView status, value, logTV , dDataTime , Index;
    public static TextView tHumidity , tPressure ,tTemp , tInstructionName , TextPriceUnit,tUnit , title , titleLabel;
    public static ImageView iIn , iOut;
    public static RelativeLayout llGraph;
    public static TextView logTvSmall;
    public static ServiceMessageHandler serviceMessageHandler;
    public static ChatHeadService instance;

    public static final ArrayList<DataPoint> dataPoints = new ArrayList<>();
    /**
     * Created when the class is initialized, so it binds to the looper of that thread and throws
     * if that thread has none.
     */
    public static final Handler mainHandler = new Handler();
    public static final ServiceRunnable resetRunnable = new ServiceRunnable(1);
    /**
     * When non-null, requestSound sends its message even when Index shows something other than the
     * default instruction text.
     */
    public static Beacon sectionBeacon = null;
    /**
     * resetGraph sets this back to 5, while the viewport's own upper Y bound there is fixed at
     * 100.
     */
    public static double graphMaxY = 5;
    public static int maxPoints = 200;
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder notificationBuilder;
    public static String lastback = "";

    public static Animation blinkAnimation;
    public static LinearLayout rootView;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams params;

    public static LinearLayout llPrice;

    public static TextView altitudeText, nearestValueText, sectionValueText, averageSpeedText, countdownOverlayText;
    public static ImageView limitSignImage, countdownLimitImage;
    public static View primaryTypeIcon, secondaryTypeIcon, gIndicator, kIndicator, pIndicator, rfidIndicator, countdownPanel;
    public static double graphX = 0;
    public static final ArrayList<Integer> speedHistory = new ArrayList<>();
    public static int countdownSpeedLimit = 0;
    public static long lastLocationTime = 0;
    public static String latLng = "";

    /**
     * Clears the section countdown's state once its panel is hidden: the speed history and its
     * average, the countdown limit and the countdown texts.
     */
    public static void clearCountdown() {
        speedHistory.clear();
        countdownSpeedLimit = 0;
        averageSpeedText.setText("");
        status.setText("");
        countdownOverlayText.setText("");
        countdownOverlayText.setVisibility(View.GONE);
    }

    /**
     * Sends a message with what = 1946 and arg1 = soundResId through mainService.handler. It does so only
     * while Index shows the default instruction text or sectionBeacon is set. It needs onCreate
     * to have set Index and instance, and needs mainService.handler to be non-null.
     */
    public static void requestSound(int soundResId)
    {
        if(Index.getText().equals(instance.getString(R.string.ui_instruction_default)) || sectionBeacon != null) {
            Message message = new Message();
            message.what = 1946;
            message.arg1 = soundResId;
            mainService.handler.sendMessage(message);
        }
    }
    /**
     * Builds a new set of window parameters from the current settings and attaches rootView with
     * them. It reads keepScreenOn, showInstructionName, showGraph and the saved paramsX and
     * paramsY position, so settings must be loaded and the views bound first, as onCreate does.
     */
    public static void updateLayoutParams() {

        // From API 26 the fixed type value is used; older releases use TYPE_PHONE.
        int layoutFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : WindowManager.LayoutParams.TYPE_PHONE;

        // Both branches keep the window unfocusable, so key input and touches outside it still
        // reach the app below; keepScreenOn only adds the keep-screen-on flag.
        if(AppSettings.keepScreenOn)
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        else
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // Without preferences the window falls back to the same (50, 150) spot that getInt uses
        // when the keys are missing.
        if(AppSettings.prefs  == null) {
            params.x = 50;
            params.y = 150;
        }
        else {
            params.x = AppSettings.prefs.getInt("paramsX", 50);
            params.y = AppSettings.prefs.getInt("paramsY", 150);
        }

        if(AppSettings.showInstructionName)
            tInstructionName.setVisibility(View.VISIBLE);
        else
            tInstructionName.setVisibility(View.GONE);

        if(AppSettings.showGraph)
            llGraph.setVisibility(View.VISIBLE);
        else
            llGraph.setVisibility(View.GONE);

        // Without overlay permission the window is never added, yet the views were still updated
        // by the calls above.
        if(AppHelpers.canDrawOverlays(instance)) {
            windowManager.addView(rootView, params);
        }
    }

    public static long startTime;
    /**
     * Starts the graph over: it clears the log text and stored points, removes every series, then
     * adds one fresh blue series. It fixes the visible range to X 0 to 60 with an upper Y of 100
     * and hides the axis labels.
     */
    public static void resetGraph() {

        logTV.setText("");
        dataPoints.clear();
        graph.getSeries().clear();
        graphMaxY = 5;
        graphSeries = new LineGraphSeries<>();
        graphSeries.setColor(0xFF51ABF2);
        graph.addSeries(graphSeries);

        // Manual bounds keep the view at these limits instead of fitting it to the data.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(60);
        graph.getViewport().setMaxY(100);
        graph.getViewport().setYAxisBoundsManual(true);

        graph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graph.getGridLabelRenderer().setPadding(0);
    }

    /**
     * Sets Index's size from its text. A plain number such as "42" or "-3.5" gets
     * AppSettings.chatHeadTextSize, while words, or forms like "3." or "1,5", get a fixed 20 dip.
     */
    public static void updateTextSize() {
        if (Index.getText().toString().matches("-?\\d+(\\.\\d+)?")){
            Index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.chatHeadTextSize);
        }
        else {
            Index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    public static String lastValue = "";

    /**
     * Order matters here. instance must be set before updateLayoutParams checks overlay permission
     * with it, and settings must load before that call reads them. Every view, including llGraph,
     * must be bound before resetGraph, updateTextSize and updateLayoutParams touch it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        AppSettings.load(this);

        blinkAnimation = AnimationUtils.loadAnimation(instance, R.anim.blink_small);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the root's own layout attributes are dropped and the window
        // size comes from the parameters updateLayoutParams builds.
        rootView = (LinearLayout)inflater.inflate(R.layout.float_layout_small, null);

        title = rootView.findViewById(R.id.title);
        tHumidity = rootView.findViewById(R.id.tHumidity);
        tPressure = rootView.findViewById(R.id.tPressure);
        TextPriceUnit = rootView.findViewById(R.id.TextPriceUnit);
        tTemp = rootView.findViewById(R.id.tTemp);
        iOut = rootView.findViewById(R.id.iOut);
        tInstructionName = rootView.findViewById(R.id.tInstructionName);
        Index = rootView.findViewById(R.id.Index);
        tUnit = rootView.findViewById(R.id.tUnit);
        titleLabel = rootView.findViewById(R.id.titleLabel);
        llPrice = rootView.findViewById(R.id.llPrice);
        dDataTime = rootView.findViewById(R.id.dDataTime);
        graph = rootView.findViewById(R.id.Graph);
        logTV = rootView.findViewById(R.id.logTV);
        status = rootView.findViewById(R.id.Status);
        iIn = rootView.findViewById(R.id.iIn);
        value = rootView.findViewById(R.id.Value);
        altitudeText = rootView.findViewById(R.id.altitudeText);
        nearestValueText = rootView.findViewById(R.id.nearestValueText);
        sectionValueText = rootView.findViewById(R.id.sectionValueText);
        averageSpeedText = rootView.findViewById(R.id.averageSpeedText);
        countdownOverlayText = rootView.findViewById(R.id.countdownOverlayText);
        limitSignImage = rootView.findViewById(R.id.limitSignImage);
        countdownLimitImage = rootView.findViewById(R.id.countdownLimitImage);
        primaryTypeIcon = rootView.findViewById(R.id.primaryTypeIcon);
        secondaryTypeIcon = rootView.findViewById(R.id.secondaryTypeIcon);
        gIndicator = rootView.findViewById(R.id.gIndicator);
        kIndicator = rootView.findViewById(R.id.kIndicator);
        pIndicator = rootView.findViewById(R.id.pIndicator);
        rfidIndicator = rootView.findViewById(R.id.rfidIndicator);
        countdownPanel = rootView.findViewById(R.id.countdownPanel);
        // The countdown panel is shown by the first countdown tick.
        countdownPanel.setVisibility(View.GONE);
        countdownOverlayText.setVisibility(View.GONE);

        resetGraph();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        dDataTime.setTypeface(typeface);
        status.setTypeface(typeface);

        iOut.setVisibility(View.GONE);
        tUnit.setVisibility(View.GONE);

        titleLabel.setVisibility(View.GONE);
        llPrice.setVisibility(View.GONE);
        llGraph = rootView.findViewById(R.id.llGraph);
        llGraph.setVisibility(View.GONE);

        rootView.setOnTouchListener(new DragTouchListener());

        updateTextSize();

        logTvSmall = rootView.findViewById(R.id.logTv_small);
        logTvSmall.setVisibility(View.GONE);

        serviceMessageHandler = new ServiceMessageHandler(5);

        updateLayoutParams();

        // On API 26 and later, a channel with this id must already exist for the notification to
        // be posted.
        String channelId = AppSettings.notificationChannelId;
        notificationManager =
                (NotificationManager) ChatHeadService.this.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        Intent launchIntent = new Intent(ChatHeadService.this, MainFragActivity.class);
        // SINGLE_TOP reuses MainFragActivity when it is already on top of its task instead of
        // stacking a copy.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With UPDATE_CURRENT and request code 2, a later PendingIntent for the same intent
        // replaces this one's extras rather than creating a second one.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if( Build.VERSION.SDK_INT >= 31) // Android 12
            flag |= PendingIntent.FLAG_MUTABLE;
        else
            flag |= PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(
                ChatHeadService.this, 2, launchIntent, flag);

        Bitmap bm = BitmapFactory.decodeResource(ChatHeadService.this.getResources(), R.drawable.silentpoint_72px);

        // Nothing is added to this list here, so messages below has length 0 and the conversation
        // bundle carries an empty message array.
        ArrayList<String> simulatedMessages = new ArrayList<String>();
        long simulatedTimestamp = System.currentTimeMillis();

        notificationBuilder = new NotificationCompat.Builder(ChatHeadService.this, channelId);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.silentpoint_72px2);
        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setColor(ChatHeadService.this.getColor(R.color.purple_200));
        notificationBuilder.setWhen(0);
        notificationBuilder.setTicker("背景執行中");
        notificationBuilder.setContentTitle("準備中");
        notificationBuilder.setContentText("--------");
        notificationBuilder.setShowWhen(false);

        String[] messages = simulatedMessages.toArray(new String[simulatedMessages.size()]);
        String[] participants = new String[] { "getParticipantName()" };

        int appColor = ChatHeadService.this.getColor(R.color.notification_action_color_filter);

        // Car notification extensions, stored directly in the builder's extras
        Bundle carExtensions = new Bundle();
        // A zero colour is left out of the bundle rather than stored as 0.
        if (appColor != 0) {
            carExtensions.putInt("app_color", appColor);
        }

        Bundle conversation = new Bundle();
        Parcelable[] messageBundles = new Parcelable[messages.length];
        for (int i = 0; i < messages.length; i++) {
            Bundle messageBundle = new Bundle();
            messageBundle.putString("text", messages[i]);
            messageBundle.putString("author", null);
            messageBundles[i] = messageBundle;
        }
        conversation.putParcelableArray("messages", messageBundles);
        conversation.putParcelable("on_reply", null);
        conversation.putParcelable("on_read", null);
        conversation.putStringArray("participants", participants);
        conversation.putLong("timestamp", simulatedTimestamp);
        carExtensions.putBundle("car_conversation", conversation);

        notificationBuilder.getExtras().putBundle("android.car.EXTENSIONS", carExtensions);

        // Above API 32 the builder marks the notification ongoing; on 32 and below, only the flags
        // set after build apply.
        if ( Build.VERSION.SDK_INT  > 32) {
            notificationBuilder.setOngoing(true);
        }

        Notification notification = notificationBuilder.build();

        // This assignment replaces every flag the builder set, including the ongoing flag from
        // above. The next step therefore adds FLAG_ONGOING_EVENT back for API 33 and later; on 32
        // and below the result is FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        if ( Build.VERSION.SDK_INT  > 32) {
            notification.flags = Notification.FLAG_ONGOING_EVENT | notification.flags;
        }

        // The same id 2 is then passed to startForeground, so this one notification becomes the
        // foreground service's notification.
        notificationManager.notify(2, notification);

        // From API 29 on, the service is promoted with the foreground types declared in the
        // manifest; before that, the plain two-argument call is used.
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceCompat.startForeground(ChatHeadService.this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else if (Build.VERSION.SDK_INT >= 29) {
            ServiceCompat.startForeground(ChatHeadService.this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            ChatHeadService.this.startForeground(2, notification);
        }
    }

    /**
     * removeView throws IllegalArgumentException when rootView was never attached, for instance
     * when overlay permission was missing in updateLayoutParams. That case is caught so teardown
     * continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            try {
                windowManager.removeView(rootView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if(serviceMessageHandler != null) {
            // Drops a pending resetRunnable so it does not run after the service is gone.
            // Pending messages are dropped too.
            serviceMessageHandler.removeCallbacksAndMessages(null);
            serviceMessageHandler = null;
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
