/*
 * Shared static helpers for permission and service checks, audio, resource URIs, text and dialogs.
 * Several read or write mainService statics, so they act on one process-wide service state rather
 * than on the context passed in.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.mainService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import settings.AppSettings;

/** The app's static helpers. */
public final class AppHelpers {

    /** Whether the app may draw over other apps. */
    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the overlay permission is granted at install time, so there is nothing to
        // ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** Whether mainService runs: its handler lives from onCreate until it is released. */
    public static boolean isServiceRunning(Context context) {
        // The answer comes only from the static handler, not from the system's list of running
        // services.
        return mainService.handler != null;
    }

    /** Before a player is built or focus changes: makes sure the shared AudioManager is there. */
    public static AudioManager ensureAudioManager(Context context) {
        // Created once and cached; later calls reuse it whichever context they pass.
        if (mainService.mAudioManager == null) {
            mainService.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return mainService.mAudioManager;
    }

    /** Uri of a raw resource. */
    public static Uri rawUri(int resId) {
        return Uri.parse("android.resource://" + MainApplication.appContext.getPackageName() + "/" + resId);
    }

    /** Sets the music stream to the saved volume (iSetVolume). */
    public static void restoreVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With nothing saved, the default is the current music volume, so the call leaves the
        // volume as it is.
        int volume = AppSettings.prefs.getInt("iSetVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** Distance text: metres below 1 km, else km with one decimal. */
    public static String formatDistance(float metres) {
        // Example: 999.9 gives 999m (cast, so truncated), 1000 gives 1.0km and 1260 gives 1.3km.
        // Locale.US keeps the decimal point a dot.
        if (metres < 1000.0f) {
            return String.format(Locale.US, "%dm", (int) metres);
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000.0f);
    }

    /** URL-encodes one query value (UTF-8). */
    public static String urlEncode(String value) {
        try {
            // The JVM always supports UTF-8, so the catch only wraps the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Withdrawn consent: takes the service notification away. */
    public static void cancelNotification(int id) {
        mainService.cancelNotification();
    }

    /** The signed-in account as shown on the settings tab. */
    public static String savedAccount(Context context) {
        return context.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).getString("gaccount", "");
    }

    /** Asks to confirm message; OK runs the action, cancel does nothing. */
    public static void confirm(Context context, String message, Runnable action) {
        // Cancel has no listener, so it just closes the dialog; action runs on the UI thread from
        // the OK click.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> action.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
