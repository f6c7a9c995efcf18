/*
 * Carries messages from the background parts to the screens: services, billing and server tasks
 * post codes in what, with arg1 or a Bundle in obj, and each owner's branch updates views or opens
 * a dialog. The constructor ties the handler to the main looper, so every branch may touch views
 * directly even when the message was posted from a worker thread. kind decides how owner is cast
 * and which codes are recognised; unknown codes are ignored.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.Purchase;
import com.evvetra.symelix.R;
import com.evvetra.symelix.mainService;
import com.evvetra.symelix.activity.MainFragActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import app.report.DialogChoiceListener;
import settings.AppSettings;
import model.ScheduleEntry;

/**
 * The app's UI handler; kind picks the owner: 2 MainFragment (handler), 3 MainSettingsFragment
 * (handler), 4 LogListFragment (handler), 5 MainFragActivity (handler). Runs on the main looper.
 */
public final class UiHandler extends Handler {
    public final int kind;
    public final Object owner;

    public UiHandler(int kind, Object owner) {
        super(Looper.getMainLooper());
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 2: {
                // A purchase was acknowledged or consumed: upload it (PurchaseTask mode 0).
                if (msg.what == 64413 && AppSettings.lastPurchase != null) {
                    Purchase purchase = AppSettings.lastPurchase;
                    // Only the first product of the purchase is sent, so a purchase with several
                    // products still produces a single upload.
                    String productId = purchase.getProducts().get(0);
                    // THREAD_POOL_EXECUTOR lets the upload run in parallel with other AsyncTasks
                    // instead of waiting in the serial queue.
                    new PurchaseTask((MainFragment) owner, purchase, productId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                }
                return;
            }
            case 3: {
                MainSettingsFragment fragment = (MainSettingsFragment) owner;
                switch (msg.what) {
                    case 1941: {
                        // msg.obj must be a Bundle holding lat and lng as doubles; the camera
                        // jumps without animation, and nothing happens while no map exists.
                        Bundle b = (Bundle) msg.obj;
                        if (MainSettingsFragment.googleMap != null) {
                            MainSettingsFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(b.getDouble("lat"), b.getDouble("lng"))));
                        }
                        return;
                    }
                    case 1942: {
                        // GPS readout: lat, lng, alt (already " m"), speed (+ " km/h"); the bearing
                        // is kept for the manual position report (ButtonClickListener 2).
                        Bundle b = (Bundle) msg.obj;
                        // Skipped when the fragment has no view yet or the message carried no
                        // data, so the text views are never touched without a view.
                        if (fragment.getView() == null || b == null) {
                            return;
                        }
                        fragment.latitudeText.setText(b.getString("strLat", ""));
                        fragment.longitudeText.setText(b.getString("strLng", ""));
                        fragment.altitudeText.setText(b.getString("strAlt", ""));
                        // Example: a strSpeed of 42 is shown as 42 km/h, and a missing key shows
                        // only the unit.
                        fragment.speedText.setText(b.getString("strSpeed", "") + " km/h");
                        fragment.bearing = b.getString("strBearing", "");
                        return;
                    }
                    case 2901:
                        // GPS status changed: show the service's status text. GPS switched off
                        // (status 0): one prompt at a time to open the location settings.
                        if (fragment.getView() != null) {
                            // sStatus is read when the message is handled, so the latest status
                            // text is shown even if several changes were queued.
                            fragment.gpsStatusText.setText(mainService.sStatus);
                        }
                        // arg1 carries the new GPS status, and the dialog needs a live
                        // MainFragActivity instance as its context.
                        if (msg.arg1 == 0 && MainFragActivity.dialogBuilder == null && MainFragActivity.instance != null) {
                            MainFragActivity.dialogBuilder = new AlertDialog.Builder(MainFragActivity.instance);
                            MainFragActivity.dialogBuilder.setCancelable(false);
                            MainFragActivity.dialogBuilder.setMessage(MainFragActivity.instance.getString(R.string.report_warning_gps_off));
                            // DialogChoiceListener(2) handles the only button; the dialog cannot
                            // be dismissed any other way.
                            MainFragActivity.dialogBuilder.setPositiveButton("開啟定位設定", new DialogChoiceListener(2));
                            MainFragActivity.dialogBuilder.show();
                        }
                        return;
                    default:
                        return;
                }
            }
            case 4: {
                LogListFragment fragment = (LogListFragment) owner;
                switch (msg.what) {
                    case 6013:
                        // The Q&A list was loaded: bind or refresh the list, close the progress.
                        if (LogListFragment.listView != null) {
                            // A new adapter is created when none exists or the list view holds a
                            // different one, as after the view is recreated; otherwise the
                            // existing adapter is told that its data changed.
                            if (LogListFragment.adapter == null || LogListFragment.listView.getAdapter() != LogListFragment.adapter) {
                                LogListFragment.adapter = new FileListAdapter(fragment, LogListFragment.items);
                                LogListFragment.listView.setAdapter(LogListFragment.adapter);
                            } else {
                                LogListFragment.adapter.notifyDataSetChanged();
                            }
                            // Set every time, so a recreated list view still shows the empty
                            // placeholder when there are no items.
                            LogListFragment.listView.setEmptyView(LogListFragment.emptyView);
                        }
                        // The progress indicator is dismissed even when no list view exists.
                        LogListFragment.dismissProgress();
                        return;
                    case 7894:
                        // A new reply arrived while the list is shown: reload it.
                        fragment.load(false);
                        return;
                    default:
                        return;
                }
            }
            default: {
                MainFragActivity activity = (MainFragActivity) owner;
                switch (msg.what) {
                    case 22013: {
                        // A newer version is published: offer the store page (then exit).
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // The dialog cannot be cancelled; the positive button goes to
                        // DialogChoiceListener(4), and the close button only dismisses it.
                        builder.setCancelable(false);
                        builder.setTitle("版本更新");
                        builder.setMessage("有新版本可以更新");
                        builder.setPositiveButton("前往更新", new DialogChoiceListener(4));
                        builder.setNegativeButton(activity.getString(R.string.dialog_close), null);
                        builder.show();
                        return;
                    }
                    case 22023:
                        // An account reply was applied (login, reward, serial): show the new
                        // status on tabs 1 and 3, once for replies posted together.
                        removeMessages(22023);
                        // Each target is refreshed only if it currently has a view or container,
                        // so the message does nothing before the screens are built.
                        if (MainFragActivity.firstFragment != null && MainFragActivity.firstFragment.getView() != null) {
                            MainFragActivity.firstFragment.refreshStatus();
                        }
                        if (MainFragment.rootView != null) {
                            MainFragment.refreshDisplay();
                        }
                        if (activity.adContainer != null) {
                            MainFragActivity.setupAdBanner(activity);
                        }
                        return;
                    case 22031:
                        // A server event: show the first one; a blocking event ends the app.
                        if (AppSettings.scheduleEntries.size() > 0) {
                            // Only the first entry is shown, and an empty list shows nothing; the
                            // message stacks the start time, the end time, a blank line and the
                            // detail.
                            ScheduleEntry entry = (ScheduleEntry) AppSettings.scheduleEntries.get(0);
                            String text = "開始：" + entry.startTime + "\n結束：" + entry.endTime + "\n\n" + entry.detail;
                            // Only the action block_app gets the non-cancelable dialog whose only
                            // button exits; any other action gets the plain alert. entry.action
                            // must not be null.
                            if (entry.action.equals("block_app")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setCancelable(false);
                                builder.setTitle(entry.title);
                                builder.setMessage(text);
                                builder.setNegativeButton(activity.getString(R.string.exit_app), new DialogChoiceListener(1));
                                builder.show();
                            } else {
                                MainFragActivity.showAlert(entry.title, text);
                            }
                        }
                        return;
                    case 99999: {
                        // The server answered with a notice (posted as a notification) and the
                        // service stopped itself.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // The dialog cannot be cancelled; its single button goes to
                        // DialogChoiceListener(1), the same as the block_app dialog.
                        builder.setCancelable(false);
                        builder.setTitle("訊息");
                        builder.setMessage("服務已停止，詳細內容請查看通知");
                        builder.setNegativeButton(activity.getString(R.string.exit_app), new DialogChoiceListener(1));
                        builder.show();
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }
}
