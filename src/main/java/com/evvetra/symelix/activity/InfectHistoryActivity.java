/*
 * Sets up a screen with a progress bar, a list and a hidden message text and, when a usable
 * network is present, starts one background ServerRequestTask. onCreate() publishes the activity,
 * its views and a ServiceMessageHandler through static fields before the network check.
 * onDestroy() drops the handler's what-0 messages, nulls the handler and empties the shared static
 * glogAlarmList.
 */
package com.evvetra.symelix.activity;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;

import com.evvetra.symelix.R;

import java.util.ArrayList;

import app.ui.ServerRequestTask;
import app.ui.ActivityFinishClickListener;

/**
 * Everything here is static, so one set of views, one handler and one list are shared by whichever
 * instance was created last.
 */
public class InfectHistoryActivity extends Activity {

    public static ProgressBar progress;
    public static TextView textView;
    public static ListView lvGlogList;

    // 當前物件的參考
    public static InfectHistoryActivity instance;

    public static InfectHistoryActivity currentInstance;

    /**
     * Static and raw-typed; it outlives each instance of this activity until onDestroy() clears
     * it.
     */
    public static final ArrayList glogAlarmList = new ArrayList<>();

    /**
     * Null before onCreate() and after onDestroy().
     */
    public static ServiceMessageHandler handler = null;
    public static ServerRequestTask queryTask = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        currentInstance = this;
        setContentView(R.layout.activity_infect_history);

        Window window = getWindow();
        window.getDecorView();
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(true);

        // Apply the safe inset background color to the root view
        ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        if (rootLayout != null && rootLayout.getChildCount() > 0) {
            View contentLayout = rootLayout.getChildAt(0);
            contentLayout.setBackgroundColor(getColor(R.color.backgroundColor));
        }

        handler = new ServiceMessageHandler(9);

        // 建立back的事件
        TextView button = findViewById(R.id.button_back);
        button.setOnClickListener(new ActivityFinishClickListener(7));

        // 顯示進度資訊的進度列
        progress = findViewById(R.id.progress_loading);

        lvGlogList = findViewById(R.id.lv_glog_list);

        // 顯示留言或資訊的文字
        textView = findViewById(R.id.text_message);
        textView.setVisibility(View.GONE);

        ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null with no active network; any type other than Wi-Fi or
        // mobile, such as Ethernet, is also treated as disconnected and only gets the toast.
        if (networkInfo == null || !(networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            Toast toast = Toast.makeText(instance, R.string.message_wifi_is_disconnected, Toast.LENGTH_LONG);
            toast.show();
        } else {
            // A non-null queryTask suppresses a new request while one is still running;
            // ServerRequestTask clears it when done.
            if (queryTask == null) {
                ServerRequestTask query = new ServerRequestTask(2);
                // The response is cleared and the task stored before execution starts, so a second
                // onCreate() during the request already sees a non-null queryTask.
                query.response = null;
                queryTask = query;
                // THREAD_POOL_EXECUTOR runs this request in parallel instead of queueing it behind
                // other AsyncTasks on the default serial executor; the single null is the one Void
                // parameter.
                query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Only messages with what 0 are removed; other pending messages or callbacks on this
            // handler stay queued.
            handler.removeMessages(0);
            handler = null;
        }
        // 清除原先的資料
        glogAlarmList.clear();
    }


    @Override
    public final void onResume() {
        // Only the superclass lifecycle calls run in onResume() and onPause().
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

}
