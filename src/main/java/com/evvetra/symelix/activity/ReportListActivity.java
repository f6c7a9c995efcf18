/*
 * Shows a list of reports with a loading spinner and a close button. onCreate starts one
 * BackgroundSyncTask and publishes a ServiceMessageHandler through a static field. startReportTask
 * runs at most one ReportUpdateTask per activity, and openMap hands a location to a map app.
 * onDestroy cancels both tasks, clears the handler's pending messages and releases the static
 * references.
 */
package com.evvetra.symelix.activity;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.evvetra.symelix.R;

import java.util.ArrayList;

import app.ui.BackgroundSyncTask;
import app.ui.ActivityFinishClickListener;

import app.report.ReportItem;
import app.report.ReportListAdapter;
import app.report.ReportUpdateTask;

public class ReportListActivity extends Activity {

    public static ReportListActivity activity, instance;

    public ReportUpdateTask reportTask = null;
    public static ServiceMessageHandler handler = null;
    public BackgroundSyncTask loadTask = null;
    public ListView listView;

    /**
     * A call is ignored while reportTask is non-null. THREAD_POOL_EXECUTOR lets the task run
     * alongside loadTask instead of queuing behind it on the serial default executor.
     */
    public static void startReportTask(ReportListActivity instance, String sCommand, String sParams, String sAction, boolean isManual) {
        if (null == instance.reportTask) {
            instance.reportTask = new ReportUpdateTask(instance, sCommand, sParams, sAction, isManual);
            instance.reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    public ArrayList<ReportItem> reports;
    public ProgressBar progressBar;
    public ReportListAdapter reportAdapter;

    public static void openMap(ReportListActivity reportListActivity, ReportListActivity instance, String sLatitude, String sLongitude, String sLocationName) {
        // For example, latitude "25.03", longitude "121.56" and name "Office" give
        // geo:0,0?q=25.03,121.56(Office), which map apps show as a labelled pin at those
        // coordinates.
        String sGoogleMapPoint = "geo:0,0?q=" + sLatitude + "," + sLongitude + "(" + sLocationName + ")";
        Uri gmmIntentUri = Uri.parse(sGoogleMapPoint);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(mapIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both statics point at this activity until onDestroy clears them.
        instance = activity = this;

        setContentView(R.layout.activity_report_list);
        /*** setup edge to edge
        *  */
        Window window = getWindow();
        window.getDecorView();

        // Android 15+ (VanillaIceCream), 11+ (R), 8+ (O) and older
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        ViewGroup rootView = findViewById(android.R.id.content);
        if (rootView != null && rootView.getChildCount() > 0) {
            // 獲取 rootView 的第一個子視圖 (即最外層佈局)
            View mainLayout = rootView.getChildAt(0);

            // 設置其背景色為主題色
            mainLayout.setBackgroundColor(getColor(R.color.color_window_background));
        }

        this.progressBar = findViewById(R.id.spinner);
        this.progressBar.setVisibility(View.VISIBLE);

        // close button
        TextView closeButton = findViewById(R.id.closeText);
        closeButton.setOnClickListener(new ActivityFinishClickListener(9));

        this.listView = findViewById(R.id.listview);

        // The null check keeps the sync task from starting twice on this instance.
        if (null == this.loadTask) {
            this.loadTask = new BackgroundSyncTask(this);
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }

        ServiceMessageHandler handler = new ServiceMessageHandler(11);

        ReportListActivity.handler = handler;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only what-0 messages are removed; messages with other codes stay queued.
        if (null != ReportListActivity.handler)
            ReportListActivity.handler.removeMessages(0);
        // Running tasks no longer update this screen, and the static fields let it go. A report
        // change already sent still reaches the server.
        if (null != this.loadTask)
            this.loadTask.cancel(false);
        if (null != this.reportTask)
            this.reportTask.cancel(false);
        // The statics are cleared only if they still point at this activity, so an older instance
        // destroyed late does not wipe a newer one.
        if (instance == this)
            instance = activity = null;

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
