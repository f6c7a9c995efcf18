/*
 * Holds the app's background task slots and the helpers that shape server requests and read
 * replies. Each start method checks its static slot and creates and runs a task only when that
 * slot is null. Tasks go to the shared AsyncTask thread pool, so they can run side by side.
 * Replies are written into the shared AppSettings objects. The UI and the service learn of changes
 * through their static handlers, which are null while that screen or service is not running.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.mainService;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.RewardTask;
import app.ui.ServerRequestTask;
import app.ui.VersionCheckTask;
import model.UploadState;
import settings.AccountStatus;
import settings.AppSettings;
import util.AppHelpers;

/**
 * Start-up chain and server protocol helpers. The chain: mainService start (or MainFragActivity
 * when the service already runs) calls initialize(), which checks the version; its 22011 makes the
 * service run login() a second later; the login reply goes through handleResponse, and
 * onSyncFinished then marks the service ready and fetches the server events. Each running task
 * sits in its slot until it ends, so no second one of a kind starts.
 */
public final class AppInitializer {
    public static VersionCheckTask versionTask;
    public static ServerRequestTask loginTask;
    public static ServerRequestTask eventTask;
    public static RewardTask regIdTask;
    public static RewardTask twoHourRewardTask;
    public static RewardTask tomorrowRewardTask;

    /** Request payload encoding for the v parameters: Base64 of the UTF-8 text. */
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line so it fits a single request parameter. For example,
        // "ab" becomes "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** getRow's reply: Base64 text of AES/ECB/PKCS5Padding with the 16-character key. */
    public static String decrypt(String cipherText, String key16) {
        // Any failure is printed and returns an empty string, so callers cannot tell an error from
        // empty plain text. Failures include bad Base64, a key that does not encode to 16, 24 or
        // 32 UTF-8 bytes, and bad padding. trim drops surrounding whitespace before decoding.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Starts the chain with the version check. */
    public static void initialize() {
        // Does nothing while versionTask is non-null, so starts from both the service and the
        // activity run a single check.
        if (versionTask == null) {
            versionTask = new VersionCheckTask();
            // The thread pool executor lets this run beside other AsyncTasks instead of queueing
            // behind them on the serial default.
            versionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /** Logs the saved account in (after the version check's 22011). */
    public static void login() {
        if (loginTask == null) {
            // Request kind 0 is the login; kind 1 in onSyncFinished is the event fetch.
            loginTask = new ServerRequestTask(0);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /** After every login attempt: the service may handle fixes now; fetch the server events. */
    public static void onSyncFinished() {
        // Skipped when the service has no handler, but the event fetch below still starts.
        if (mainService.handler != null) {
            mainService.handler.sendEmptyMessage(12);
        }
        if (eventTask == null) {
            eventTask = new ServerRequestTask(1);
            eventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /**
     * Applies an account reply (login, reward, serial, purchase) to AppSettings. Keys that the
     * reply does not carry keep their current values. MainFragActivity's handler then shows it on
     * tabs 1 and 3 (22023); posting lets the serial path call this on its worker thread.
     */
    public static void handleResponse(String response) {
        try {
            // Invalid JSON throws here before any field changes, so a bad reply leaves every
            // setting as it was.
            JSONObject o = new JSONObject(response);
            // Each optX call falls back to the current value, so a key that is absent keeps the
            // old value. A number or boolean key holding an unparsable value also keeps the old
            // value.
            AppSettings.session.token = o.optString("token", AppSettings.session.token);
            AppSettings.session.radius = o.optDouble("radius", AppSettings.session.radius);
            AppSettings.session.searchRadius = o.optDouble("search_radius", AppSettings.session.searchRadius);

            AccountStatus status = AppSettings.status;
            status.hidden = o.optBoolean("hidden", status.hidden);
            status.title = o.optString("title", status.title);
            status.red = o.optInt("red", status.red);
            status.green = o.optInt("green", status.green);
            status.blue = o.optInt("blue", status.blue);
            status.detail = o.optString("detail", status.detail);
            status.extraText = o.optString("extra", status.extraText);
            status.locked = o.optBoolean("locked", status.locked);
            status.remainingSeconds = o.optLong("remaining", status.remainingSeconds);

            // Created on the first reply and reused after that, so later replies update the same
            // UploadState object.
            UploadState state = AppSettings.uploadState != null ? AppSettings.uploadState : new UploadState();
            state.hidden = o.optBoolean("timer_hidden", state.hidden);
            // Always copies the status's remaining seconds, which is the old value when the reply
            // has no remaining key.
            state.elapsedSeconds = status.remainingSeconds;
            // Unlike the other keys, the notice falls back to an empty string. A reply without
            // notice_title therefore clears any earlier notice, and showNotice becomes false.
            state.noticeTitle = o.optString("notice_title", "");
            state.noticeText = o.optString("notice_text", "");
            state.showNotice = state.noticeTitle.length() > 0;
            state.uploadLogs = o.optBoolean("upload_logs", state.uploadLogs);
            AppSettings.uploadState = state;
            // Nothing is sent while the activity has no handler; the new values simply stay in
            // AppSettings.
            if (MainFragActivity.handler != null) {
                MainFragActivity.handler.sendEmptyMessage(22023);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Registers the saved push token with the server (regId.php). */
    public static void syncFcmToken() {
        if (regIdTask == null) {
            RewardTask task = new RewardTask(2);
            // The token is read from preferences when this is called, not when the task runs.
            task.status = AppSettings.prefs.getString("fcmToken", "");
            regIdTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /** A saved trigger device went away: stop what its connection started. */
    public static void handleDeviceDisconnected(Context context) {
        // Acts only while the service runs; otherwise the session token is left unchanged.
        if (AppHelpers.isServiceRunning(context)) {
            // The notification is cancelled first. Both services are then asked to stop, even if
            // the chat head service was not running.
            mainService.cancelNotification();
            context.stopService(new Intent(context, mainService.class));
            context.stopService(new Intent(context, ChatHeadService.class));
            AppSettings.session.token = "";
        }
    }
}
