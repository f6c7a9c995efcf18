/*
 * Global static state read and changed by services, activities and tasks. load must run before
 * anything uses context, prefs or editor, because they stay null until then. Preference values are
 * copied into fields once per load, so a later preference write is not seen here unless load runs
 * again or the field is set directly. The session, status, schedule and alert fields have defaults
 * and are changed in place by other classes.
 */
package settings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.evvetra.symelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.Beacon;
import model.ScheduleEntry;
import model.UploadState;
import okhttp3.OkHttpClient;

/**
 * The app's settings: the "Symelix" preferences file and the values read from it, plus the
 * login/session state the server replies fill in. Everything is static; load(Context) reads every
 * stored setting and creates the notification channels the app posts to.
 */
public final class AppSettings {

    /** Build flags of the running app. */
    public static final class Config {
        /**
         * Set by load from the installed app's FLAG_DEBUGGABLE bit, not from a build constant.
         */
        public boolean debugMode;
    }

    public static final String PREFS_NAME = "Symelix";
    /**
     * load reads these keys into levelSettings, and a missing key stores 0.
     */
    public static final String[] LEVEL_KEYS = {"levelF1", "levelF2", "levelF3", "levelF4",
            "levelD1", "levelD2", "levelD3", "levelD4"};
    /**
     * Index i of featureSwitches holds the preference named FEATURE_KEYS[i], so both arrays must
     * stay eight long and in the same order.
     */
    public static final String[] FEATURE_KEYS = {"sw_f1", "sw_f2", "sw_f3", "sw_f4",
            "sw_d1", "sw_d2", "sw_d3", "sw_d4"};

    /**
     * Holds the application context when one is available, so keeping it in a static field does
     * not keep an Activity alive.
     */
    public static Context context;
    public static SharedPreferences prefs;
    /**
     * One shared editor; changes made through it persist only after apply or commit.
     */
    public static SharedPreferences.Editor editor;
    public static final Config config = new Config();

    /** Server address every request URL starts with (string resource server_url). */
    public static String serverUrl = "";
    /** Path part after ".../tw" in the request URLs ("" for the default server). */
    public static String pathSuffix = "";
    /**
     * One shared client, so all requests reuse its connection pool and threads.
     */
    public static OkHttpClient httpClient = new OkHttpClient();
    public static String notificationChannelId = "";

    // Account and device
    public static String account = "";
    /**
     * ANDROID_ID, or an empty string when the system returns null.
     */
    public static String udid = "";
    public static String device = Build.DEVICE;
    /**
     * versionCode and versionName keep their defaults if the package lookup fails.
     */
    public static int versionCode;
    public static String versionName = "";

    // Login / server state
    public static Session session = new Session();
    public static AccountStatus status = new AccountStatus();
    /**
     * Null until the first account reply, when handleResponse creates it.
     */
    public static UploadState uploadState;
    public static ArrayList<ScheduleEntry> scheduleEntries = new ArrayList<>();
    public static int syncState;
    public static boolean serviceReady;
    public static Purchase lastPurchase;

    // Alert state
    public static ArrayList<Beacon> activeSamples = new ArrayList<>();
    public static HashMap<String, Integer> levelSettings = new HashMap<>();
    /**
     * Eight entries, one per FEATURE_KEYS key, each defaulting to true in load.
     */
    public static boolean[] featureSwitches = new boolean[8];
    /**
     * 21 entries read from keys sw[0] through sw[20], each defaulting to true.
     */
    public static boolean[] soundSwitches = new boolean[21];

    // Switches (pref key in the comment)
    public static boolean androidAutoAudio;       // sw_aa_auido
    public static boolean switchFocus;            // bSwitchFocus
    public static boolean switchOverSpeed;        // bSwitchOverSpeed
    public static boolean gpsStatusEnabled;       // sw_gpsstatus
    public static boolean showInstructionName;    // bSwitchAltOn
    public static boolean showGraph;              // bSwitchSerOn
    public static boolean startOnBoot;            // sw_boot
    public static boolean startOnPower;           // sw_power_connect
    public static boolean powerDisconnectEnabled; // sw_power_disconnect
    public static boolean launchMaps;             // sw_gmap
    public static boolean withPhoneTalking;       // sw_withPhoneTalking
    public static boolean dynamicMute;            // sw_dynamute
    public static boolean levelMute;              // sw_levelmute
    public static boolean levelSwitchOn;          // bSwitchLevel
    public static boolean keepScreenOn;           // bSwitchSreenOn
    public static boolean hintToSeeEd;            // bHintToSeeEd
    /**
     * load does not read this, so it starts false in every process.
     */
    public static boolean hideTabFive;
    public static float volume = 1.0f;            // fAppVolume
    public static int chatHeadTextSize = 40;      // chatHeadTvSize

    /** Reads every stored setting and creates the notification channels. */
    public static void load(Context ctx) {
        // getApplicationContext can return null for a context that is not yet attached, and the
        // passed context is used in that case.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A bitwise test: the flag bit being set in ApplicationInfo.flags means the installed app
        // is debuggable.
        config.debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        serverUrl = context.getString(R.string.server_url);

        account = prefs.getString("gaccount", "");
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) {
            udid = "";
        }
        try {
            // Looks up this app's own package. A failure is printed and leaves the earlier version
            // values in place.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (String key : LEVEL_KEYS) {
            levelSettings.put(key, prefs.getInt(key, 0));
        }
        for (int i = 0; i < featureSwitches.length; i++) {
            // A feature switch that was never stored reads as on.
            featureSwitches[i] = prefs.getBoolean(FEATURE_KEYS[i], true);
        }
        for (int i = 0; i < soundSwitches.length; i++) {
            // For example, i = 3 reads the key sw[3].
            soundSwitches[i] = prefs.getBoolean(String.format("sw[%d]", i), true);
        }
        // Every switch below defaults to off when never stored, unlike the feature and sound
        // arrays above.
        androidAutoAudio = prefs.getBoolean("sw_aa_auido", false);
        switchFocus = prefs.getBoolean("bSwitchFocus", false);
        switchOverSpeed = prefs.getBoolean("bSwitchOverSpeed", false);
        gpsStatusEnabled = prefs.getBoolean("sw_gpsstatus", false);
        showInstructionName = prefs.getBoolean("bSwitchAltOn", false);
        showGraph = prefs.getBoolean("bSwitchSerOn", false);
        startOnBoot = prefs.getBoolean("sw_boot", false);
        startOnPower = prefs.getBoolean("sw_power_connect", false);
        powerDisconnectEnabled = prefs.getBoolean("sw_power_disconnect", false);
        launchMaps = prefs.getBoolean("sw_gmap", false);
        withPhoneTalking = prefs.getBoolean("sw_withPhoneTalking", false);
        dynamicMute = prefs.getBoolean("sw_dynamute", false);
        levelMute = prefs.getBoolean("sw_levelmute", false);
        levelSwitchOn = prefs.getBoolean("bSwitchLevel", false);
        keepScreenOn = prefs.getBoolean("bSwitchSreenOn", false);
        hintToSeeEd = prefs.getBoolean("bHintToSeeEd", false);
        // The defaults 1.0 and 40 match the field initializers, so a missing key leaves the same
        // value as before load.
        volume = prefs.getFloat("fAppVolume", 1.0f);
        chatHeadTextSize = prefs.getInt("chatHeadTvSize", 40);

        // The ongoing service notification and the notices share one channel; the push service
        // posts to its own.
        notificationChannelId = context.getString(R.string.action_channel_name);
        // Notification channels exist only from Android 8.0 (API 26); earlier versions skip this
        // block and ignore the channel id when posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so load can safely run more than once.
            manager.createNotificationChannel(new NotificationChannel(notificationChannelId,
                    notificationChannelId, NotificationManager.IMPORTANCE_DEFAULT));
            // The id and the visible name are the same string. IMPORTANCE_HIGH lets this channel's
            // notices appear as heads-up notifications.
            String pushChannelId = context.getString(R.string.title_privacy_an);
            manager.createNotificationChannel(new NotificationChannel(pushChannelId,
                    pushChannelId, NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
