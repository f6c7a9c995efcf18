/*
 * Runs a foreground Android service that keeps location tracking alive in the background, reacts
 * to GPS provider and status changes, and plays sound, alert and speech announcements. onCreate
 * must run first. It sets the static instance, fills the code-to-sound and sound-to-text maps,
 * posts the ongoing notification with id 2 and wires the speech session. onStartCommand then binds
 * the shared GpsTracker to this service and schedules synchronization on every start. GPS changes
 * flow from onProviderChanged or onGpsStatusChanged into updateGpsStatus, which feeds the settings
 * screen, the overlay service, the status text and the notification. Most state sits in static
 * fields so other classes can reach players, handlers and the notification builder, and
 * releaseResources tears it down on destroy or task removal.
 */
package com.evvetra.symelix;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import tasks.StateHolder;

import androidx.core.content.ContextCompat;

import app.task.DelayedTask;

import speech.RouteSegments;

import app.symelix.handler.ServiceMessageHandler;

import core.AppInitializer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import util.AppHelpers;
import android.widget.Toast;

import app.task.ServiceRunnable;

import com.evvetra.symelix.activity.MainFragActivity;
import app.ui.PowerDisconnectReceiver;
import speech.VoiceWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import speech.JsonCodec;

import registry.RequestBody;

import util.TextFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import app.ui.AudioFocusHandler;
import app.ui.BackgroundSyncTask;
import app.ui.CompletionListener;
import app.ui.CountDownReporter;
import app.ui.FocusAbandonListener;
import app.ui.GpsTracker;
import app.ui.LocationSendTask;
import app.ui.LocationUpdateHandler;
import app.ui.MainSettingsFragment;

import tasks.TaskRunnable;

import speech.NavigationSession;

import speech.AudioConfig;
import speech.AudioContent;
import speech.VoiceSettings;

import speech.SpeechClient;
import speech.SpeechListener;

import app.map.geo.SpeedCameraTracker;

import settings.AppSettings;

/**
 * 主要服務類 - 負責GPS狀態追蹤、測速照相語音提醒和背景執行通知
 */
public class mainService extends Service {
    /**
     * Set at the very start of onCreate. The static methods playSound, cancelNotification and
     * updateGpsStatus use it as their Context, so they need the service to have been created
     * first.
     */
    public static mainService instance;
    /**
     * Latest startId seen by onStartCommand. A value of 1 marks the first start of this service
     * instance, which is the only start that triggers the maps launch and the start sound.
     */
    public static int lastStartId;
    /**
     * Points at the shared GpsTracker.instance while the service runs. releaseResources clears
     * only this reference and the tracker's back-link to the service, not the tracker itself.
     */
    public static GpsTracker gpsTracker; // 位置更新處理實例
    /**
     * The one player that playSound treats as busy. While it reports isPlaying, new sounds are
     * queued instead of played, and playAlertSound stays silent.
     */
    public static MediaPlayer currentPlayer; // 目前播放中的提示音
    /**
     * Fetched in onCreate before the builder is made, and lazily by cancelNotification if still
     * null. updateNotification relies on it being set whenever mNotificationBuilder exists.
     */
    public static NotificationManager sNotificationManager;
    /**
     * Null until onCreate builds it. updateNotification returns without posting anything while it
     * is null.
     */
    public static NotificationCompat.Builder mNotificationBuilder; // 主要通知建構器
    public static NotificationCompat.Builder mNotificationKeepAlive;
    public static NotificationCompat.Builder noticeBuilder;
    public static AudioManager mAudioManager;
    /**
     * Created in onCreate with argument 7. releaseResources removes its messages with what 0 and
     * then drops the static reference.
     */
    public static ServiceMessageHandler handler; // 服務訊息處理器
    /**
     * Set in onCreate. speakText needs it to be non-null, and releaseResources dereferences it
     * without a check.
     */
    public static NavigationSession navigationSession; // 語音播報會話
    public static StateHolder stateHolder;
    /**
     * Holds raw sounds, either base64 strings or resource ids, that arrived while currentPlayer
     * was playing. playSound only appends here, and nothing in this class removes entries.
     */
    public static final ArrayList queuedSounds = new ArrayList<>(); // 播放中時待播的聲音
    /**
     * Kept by playAlertSound so the next call can see an alert still playing and release the old
     * player.
     */
    public static MediaPlayer alertSound = null; // 警示聲音
    /**
     * In this class it is only stopped and released, in releaseResources.
     */
    public static MediaPlayer bgSound = null; // 背景聲音
    /**
     * Filled in onCreate. Keys are sound codes, and values are raw resource ids that playSound
     * accepts as an Integer.
     */
    public static final HashMap soundid = new HashMap<>(); // 代碼 -> 音效資源
    /**
     * Keyed by the same Integer ids that appear as values of soundid, giving the text that goes
     * with a sound.
     */
    public static final HashMap id2txt = new HashMap<>(); // 音效資源 -> 文字
    /**
     * Built once in the static block below, with empty record and circle lists and a limit of 300
     * circles.
     */
    public static final SpeedCameraTracker tracker; // 測速照相追蹤器
    /**
     * Last GPS status given to updateGpsStatus, where 0, 1 and 2 are handled. Starting at 3, which
     * matches none of them, guarantees that the first real status report differs and passes the
     * repeat check in onGpsStatusChanged.
     */
    public static int gps_status = 3;
    public static int fixCount = 0;
    public static int alertCount = 0;
    /**
     * Status text used in the notification title and sent to the overlay. updateGpsStatus and
     * onStartCommand overwrite it with localized strings.
     */
    public static String sStatus = "\u6e96\u5099\u4e2d";
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    /**
     * These handlers are created during class initialization, so they bind to the looper of the
     * thread that first loads this class. initHandler runs initTask one second after onCreate, and
     * loopHandler carries validityTickTask, which releaseResources removes.
     */
    public static final Handler initHandler = new Handler();
    public static final Handler auxHandler = new Handler();
    public static final Handler loopHandler = new Handler();
    /**
     * Gate for speakText. While it is false, speakText returns false and sends nothing.
     */
    public static boolean ttsEnabled = false;
    public static final ServiceRunnable loginTask = new ServiceRunnable(3);
    public static final ServiceRunnable validityTickTask = new ServiceRunnable(4);
    public static final ServiceRunnable initTask = new ServiceRunnable(5);
    /**
     * Passed to requestAudioFocus by playSound whenever focus is requested.
     */
    public static final AudioFocusHandler audioFocusListener = new AudioFocusHandler();
    /**
     * Shared by every player that playSound starts. playAlertSound attaches its own
     * CompletionListener(1) instead.
     */
    public static final CompletionListener completionListener = new CompletionListener(0);
    /**
     * Registered in onCreate and unregistered in releaseResources. The field is never cleared, so
     * a second release tries to unregister it again.
     */
    public PowerDisconnectReceiver powerDisconnectReceiver; // 電源中斷接收器
    /**
     * In this class it is only cancelled and cleared, in releaseResources.
     */
    public CountDownReporter countDownReporter; // 倒數計時器
    public LocationSendTask timerTaskSend;
    public int sendStatus; // 0 = last getRow stored, 1 = failed
    public BackgroundSyncTask timerTaskSynchronize;
    /**
     * Stopped by stopMediaPlayer when it is playing, and by releaseResources in any state. GPS
     * changes reach it through stopMediaPlayer.
     */
    public MediaPlayer warningPlayer = null;
    /**
     * Each of the three lists holds at most five ids, oldest first, kept bounded by the matching
     * add method below.
     */
    public final ArrayList<Integer> nearAlertedIds = new ArrayList<>();
    public final ArrayList<Integer> farAlertedIds = new ArrayList<>();
    public final ArrayList<Integer> otherAlertedIds = new ArrayList<>();
    public int trackedSectionId = 0;
    public int thresholdSectionId = 0;
    public long lastAnnounceMillis = 0L;
    public int announceResetSec = 60;
    public float announceThresholdPercent = 100.0F;
    /**
     * Carries runnableSynchronize. onStartCommand posts it one second after each start, and
     * releaseResources removes it.
     */
    public final Handler syncHandler = new Handler();
    /**
     * Last notification title built by updateGpsStatus.
     */
    public String title;
    public final int minHeadingSpeed;
    public double prevLatitude;
    public double prevLongitude;
    public float lastHeading;
    public long lastReportMillis;
    public final int skipInterval;
    public int skipCounter;
    /**
     * Built with this service as its argument. onStartCommand posts it on syncHandler, replacing
     * any run still pending.
     */
    public final DelayedTask runnableSynchronize;
    /**
     * focusListener and abandonListener are two FocusAbandonListener variants bound to this
     * service. stopMediaPlayer abandons audio focus through abandonListener.
     */
    public final FocusAbandonListener focusListener;
    public int currentlyPlayingSoundId;
    public final FocusAbandonListener abandonListener;

    static {
        // Runs once when the class is initialized, so tracker exists before any instance or static
        // method can use it.
        SpeedCameraTracker speedCameraTracker = new SpeedCameraTracker();
        speedCameraTracker.records = new ArrayList<>();
        speedCameraTracker.loading = false;
        speedCameraTracker.maxCircles = 300;
        speedCameraTracker.circles = new ArrayList<>();
        tracker = speedCameraTracker;
    }

    /**
     * Sets per-instance defaults. The final values stay fixed for the life of the service, while
     * runnableSynchronize and both listeners keep a reference to this instance.
     */
    public mainService() {
        new Handler();
        title = "";
        minHeadingSpeed = 5;
        prevLatitude = 0.0;
        prevLongitude = 0.0;
        lastHeading = 0.0F;
        lastReportMillis = 0L;
        skipInterval = 20;
        skipCounter = 0;
        runnableSynchronize = new DelayedTask(28, this);
        focusListener = new FocusAbandonListener(this, 0);
        currentlyPlayingSoundId = -1;
        abandonListener = new FocusAbandonListener(this, 1);
    }

    /**
     * Cancels notification id 2, the id that onCreate posts and passes to startForeground. If both
     * sNotificationManager and instance are null, nothing is cancelled.
     */
    public static void cancelNotification() {
        if (sNotificationManager == null) {
            Context context = instance;
            if (context != null) {
                sNotificationManager = (NotificationManager) context.getSystemService("notification");
            }
        }
        NotificationManager manager = sNotificationManager;
        if (manager != null) {
            Context appContext = AppSettings.context;
            manager.cancel(2);
        }
    }

    /**
     * 播放音效（Base64 字串或資源ID），若已有音效播放中則排入佇列
     */
    public static boolean playSound(Object sound) {
        // A String is base64 MP3 data, and an Integer is a resource id passed through AppHelpers.rawUri. If
        // something is already playing, the sound is queued and true is returned without playing
        // it. Returns false when no player could be created.
        MediaPlayer player = new MediaPlayer();
        AppHelpers.ensureAudioManager(instance);
        // The player is built in one of two ways. With androidAutoAudio, the data source is set on
        // the new player and prepared in place. Otherwise MediaPlayer.create builds and prepares a
        // separate player from a Uri.
        if (AppSettings.androidAutoAudio) {
            try {
                if (sound instanceof String) {
                    player.setDataSource("data:audio/mp3;base64," + (String) sound);
                }
                if (sound instanceof Integer) {
                    int resId = (Integer) sound;
                    player.setDataSource(MainApplication.appContext, AppHelpers.rawUri(resId));
                }
                // Stream mode prepares synchronously, so this blocks until the source is ready. An
                // IOException releases the player, and false is returned below.
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        } else {
            if (sound instanceof String) {
                String dataUri = "data:audio/mp3;base64," + (String) sound;
                // MediaPlayer.create returns null on failure, which leads to a false return below.
                // The player made above is released, as create builds its own.
                player.release();
                player = MediaPlayer.create(instance, Uri.parse(dataUri));
            }
            if (sound instanceof Integer) {
                int resId = (Integer) sound;
                player.release();
                player = MediaPlayer.create(instance, AppHelpers.rawUri(resId));
            }
        }
        // started stays false when no player could be made. The queuing path returns true early
        // and never reaches the end.
        boolean started = false;
        if (player != null) {
            try {
                MediaPlayer playing = currentPlayer;
                // If currentPlayer is partway through another clip, the sound goes into
                // queuedSounds, the fresh player is released and true is returned although nothing
                // started. An IllegalStateException from isPlaying is printed, and playback
                // continues as if nothing were playing.
                if (playing != null && playing.isPlaying()) {
                    queuedSounds.add(sound);
                    player.release();
                    return true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            AppHelpers.ensureAudioManager(instance);
            // In Android Auto audio mode focus is always requested. Otherwise it is requested only
            // when switchFocus is on, and the sound plays without asking for focus.
            if (AppSettings.androidAutoAudio) {
                mAudioManager.requestAudioFocus(audioFocusListener, 3, 3);
            } else if (AppSettings.switchFocus) {
                mAudioManager.requestAudioFocus(audioFocusListener, 3, 3);
            }
            // The new player becomes currentPlayer before it starts, so later calls check it with
            // isPlaying and queue behind it. The previous currentPlayer, which is not playing at
            // this point, is simply replaced.
            currentPlayer = player;
            player.setOnCompletionListener(completionListener);
            // A freshly built player is not yet playing, so this branch runs whenever execution
            // gets here.
            if (!player.isPlaying()) {
                // The settings volume goes to both channels. For example, 0.5 plays left and right
                // at half level.
                float volume = AppSettings.volume;
                player.setVolume(volume, volume);
                player.setLooping(false);
                player.start();
                started = true;
            }
        }
        return started;
    }

    /**
     * 沒有其他聲音播放時播放警示聲
     */
    public static boolean playAlertSound() {
        // Returns true only when the over-speed alert actually starts. It returns false when
        // currentPlayer or the previous alert is still playing, or when building or starting the
        // player throws.
        try {
            MediaPlayer playing = currentPlayer;
            if (playing == null || !playing.isPlaying()) {
                MediaPlayer alert = alertSound;
                if (alert == null || !alert.isPlaying()) {
                    MediaPlayer player = new MediaPlayer();
                    AppHelpers.ensureAudioManager(instance);
                    if (AppSettings.androidAutoAudio) {
                        player.setDataSource(MainApplication.appContext, AppHelpers.rawUri(R.raw.alert_over_speed));
                        player.prepare();
                    } else {
                        player.release();
                        // If create returns null, the listener call below throws a
                        // NullPointerException, and the RuntimeException catch turns that into a
                        // false return.
                        player = MediaPlayer.create(instance, AppHelpers.rawUri(R.raw.alert_over_speed));
                    }
                    // Each alert gets a fresh CompletionListener(1), separate from the shared
                    // completionListener used by playSound.
                    player.setOnCompletionListener(new CompletionListener(1));
                    float volume = AppSettings.volume;
                    player.setVolume(volume, volume);
                    player.setLooping(false);
                    player.start();
                    // Kept so the next call can see the alert still playing and so
                    // releaseResources can free it.
                    // An earlier alert player that is held but not playing is released first.
                    if (alert != null) {
                        alert.release();
                    }
                    alertSound = player;
                    return true;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 以語音合成播報文字
     */
    public static boolean speakText(String text) {
        // Returns true whenever a session exists and TTS is enabled, even when no request is sent
        // because the listener, voice list or client config is missing. A request needs at
        // least one voice.
        NavigationSession session = navigationSession;
        if (session != null && ttsEnabled) {
            if (session.listener != null) {
                RouteSegments voices = session.voices;
                if (voices != null && voices.items.size() != 0) {
                    // Pitch follows the volume setting. A volume of 0.5 gives 1.0, 1.0 gives 6.0
                    // and 0 gives -4.0.
                    float pitch = AppSettings.volume * 10.0F - 4.0F;
                    // The voice and audio config are written to session.client. The request below
                    // reads them from session.listener.client, which onCreate links to the same
                    // client object.
                    SpeechClient client = session.client;
                    client.voice = new VoiceSettings("cmn-TW", 5, "cmn-TW-Wavenet-A", 0);
                    AudioConfig config = new AudioConfig();
                    config.encoding = 3;
                    config.rate = 1.0F;
                    config.pitch = pitch;
                    client.audioConfig = config;
                    SpeechClient target = session.listener.client;
                    if (target != null) {
                        if (target.voice != null && target.audioConfig != null) {
                            // The body parts are, in order, the text content, the voice and the
                            // audio config.
                            RequestBody body = new RequestBody(1);
                            ArrayList parts = new ArrayList<>();
                            body.parts = parts;
                            AudioContent content = new AudioContent();
                            content.text = text;
                            parts.add(content);
                            parts.add(target.voice);
                            parts.add(target.audioConfig);
                            // Each call starts a new thread and overwrites request.
                            // The thread stores its own request and sends it while it holds the
                            // client, so a later call cannot overwrite it before it is sent.
                            new Thread(() -> {
                                synchronized (target) {
                                    target.request = body;
                                    target.task.run();
                                }
                            }).start();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reposts notification id 2 with a new title and text. It does nothing until onCreate has
     * built mNotificationBuilder, and it then needs sNotificationManager, which onCreate sets
     * before creating the builder.
     */
    public static void updateNotification(String contentTitle, String contentText) {
        NotificationCompat.Builder builder = mNotificationBuilder;
        if (builder == null) {
            return;
        }
        builder.setContentTitle(contentTitle);
        mNotificationBuilder.setContentText(contentText);
        Notification notification = mNotificationBuilder.build();
        // The base flag value matches the one onCreate uses, so each update behaves like the first
        // post.
        notification.flags = 32;
        // On API 33 and above FLAG_ONGOING_EVENT is added back, as onCreate sets it.
        if (Build.VERSION.SDK_INT > 32) {
            notification.flags = 34;
        }
        NotificationManager manager = sNotificationManager;
        Context appContext = AppSettings.context;
        manager.notify(2, notification);
    }

    /**
     * 釋放所有資源
     */
    public final void releaseResources() {
        // Location updates are detached first so no fix reaches the service during teardown. If
        // removeUpdates throws, the error is swallowed and the manager reference is left set,
        // because the assignment below is skipped.
        if (gpsTracker != null) {
            try {
                LocationManager locationManager = GpsTracker.locationManager;
                if (locationManager != null) {
                    LocationUpdateHandler locationListener = GpsTracker.locationListener;
                    if (locationListener != null) {
                        locationManager.removeUpdates(locationListener);
                    }
                }
                GpsTracker.locationManager = null;
            } catch (Exception e) {
            }
            // This only detaches the service. GpsTracker.instance stays alive and is
            // reused by the next onStartCommand.
            GpsTracker.service = null;
            gpsTracker = null;
        }
        // Removes the pending synchronization and validity-tick runs so neither fires after the
        // service is gone.
        if (syncHandler != null && runnableSynchronize != null) {
            syncHandler.removeCallbacks(runnableSynchronize);
        }
        if (loopHandler != null && validityTickTask != null) {
            loopHandler.removeCallbacks(validityTickTask);
        }
        // Each player is stopped only if playing, then reset, released and cleared. Each has its
        // own try, so an IllegalStateException from one still lets the others be freed.
        try {
            MediaPlayer player = currentPlayer;
            if (player != null) {
                if (player.isPlaying()) {
                    currentPlayer.stop();
                }
                currentPlayer.reset();
                currentPlayer.release();
                currentPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            MediaPlayer player = warningPlayer;
            if (player != null) {
                if (player.isPlaying()) {
                    warningPlayer.stop();
                }
                warningPlayer.reset();
                warningPlayer.release();
                warningPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            MediaPlayer player = alertSound;
            if (player != null) {
                if (player.isPlaying()) {
                    alertSound.stop();
                }
                alertSound.reset();
                alertSound.release();
                alertSound = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            MediaPlayer player = bgSound;
            if (player != null) {
                if (player.isPlaying()) {
                    bgSound.stop();
                }
                bgSound.reset();
                bgSound.release();
                bgSound = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Only messages with what 0 are removed before the static reference is dropped.
        Handler messageHandler = handler;
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
            handler = null;
        }
        CountDownTimer timer = countDownReporter;
        if (timer != null) {
            timer.cancel();
            countDownReporter = null;
        }
        // Removes the foreground notification and stops the overlay service that onCreate started.
        cancelNotification();
        stopService(new Intent(instance, ChatHeadService.class));
        // releaseResources can run twice, from onTaskRemoved and again from onDestroy after
        // stopSelf. The second unregisterReceiver call throws IllegalArgumentException for a
        // receiver that is no longer registered, and that exception is caught here.
        PowerDisconnectReceiver receiver = powerDisconnectReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // navigationSession is read without a null check, so this relies on onCreate having run.
        // The client leaves its own clients list, its listeners are cleared and the session's
        // listener is unset, so later speakText calls send nothing.
        NavigationSession session = navigationSession;
        SpeechListener listener = session.listener;
        if (listener != null) {
            SpeechClient client = listener.client;
            if (client != null) {
                client.clients.remove(client);
                client.listeners.clear();
            }
            session.listener = null;
        }
    }

    /**
     * Appends the id, and when the list reaches six entries drops the oldest, keeping the five
     * most recent. For example, adding 1 through 6 leaves [2, 3, 4, 5, 6]. Duplicates are not
     * checked, so one id can take more than one slot.
     */
    public final void addNearAlertedId(int value) {
        nearAlertedIds.add(Integer.valueOf(value));
        String.valueOf(value);
        if (nearAlertedIds.size() == 6) {
            String.valueOf(((Integer) nearAlertedIds.remove(0)).intValue());
        }
    }

    /**
     * Same five-entry window as addNearAlertedId.
     */
    public final void addFarAlertedId(int value) {
        farAlertedIds.add(Integer.valueOf(value));
        String.valueOf(value);
        if (farAlertedIds.size() == 6) {
            String.valueOf(((Integer) farAlertedIds.remove(0)).intValue());
        }
    }

    /**
     * Same five-entry window as addNearAlertedId.
     */
    public final void addOtherAlertedId(int value) {
        otherAlertedIds.add(Integer.valueOf(value));
        String.valueOf(value);
        if (otherAlertedIds.size() == 6) {
            String.valueOf(((Integer) otherAlertedIds.remove(0)).intValue());
        }
    }

    /**
     * Only the "gps" provider is handled. Disabling it forces status 0 directly, skipping the
     * repeat check in onGpsStatusChanged, so the off state is announced even if gps_status was
     * already 0. Enabling it changes nothing here, and a later status report moves the state on.
     */
    public final void onProviderChanged(String provider, boolean enabled) {
        if (provider.equals("gps")) {
            String.valueOf(enabled);
            String.valueOf(gps_status);
            if (!enabled) {
                gps_status = 0;
                updateGpsStatus(0);
                stopMediaPlayer();
            }
        }
    }

    /**
     * Ignores any provider other than "gps" and any status equal to gps_status, so repeated
     * reports cause no duplicate sounds or notifications. Status 1 first appends a record to the
     * tracker, then the status is stored and passed on. Statuses 0 and 1 stop warningPlayer, and
     * status 2 leaves it playing.
     */
    public final void onGpsStatusChanged(int status, String provider, boolean enabled) {
        if (provider.equals("gps") && gps_status != status) {
            if (status == 1) {
                Context appContext = AppSettings.context;
                long currentTimeMillis = System.currentTimeMillis();
                Locale locale = Locale.US;
                // Record format is "<millis>,0,0,0,0". gpsTracker must already be set by onStartCommand
                // before status 1 arrives.
                String record = TextFormatter.concat(String.valueOf(currentTimeMillis), ",0,0,0,0");
                // For example, a clock reading of 1234 ms gives the record "1234,0,0,0,0".
                gpsTracker.addRecord(record);
            }
            gps_status = status;
            updateGpsStatus(status);
            int current = gps_status;
            if (current == 0 || current == 1) {
                stopMediaPlayer();
            }
        }
    }

    /**
     * 通知介面 GPS 狀態變更，並更新狀態文字與通知
     */
    public final void updateGpsStatus(int status) {
        // Sends a message with what 2901 and the status in arg1 to the settings screen, but only
        // while that screen's handler exists.
        if (MainSettingsFragment.handler != null) {
            Message message = new Message();
            message.what = 2901;
            message.arg1 = status;
            MainSettingsFragment.handler.sendMessage(message);
        }
        // Status 2 sets the fixed text and plays gps_en when enabled. Status 1 sets the searching
        // text, plays gps_in when enabled and sends the overlay a zeroed position. Status 0 sets
        // the GPS-off text and sends the same zeroed position. Any other value keeps sStatus but
        // still refreshes the notification.
        if (status != 0) {
            if (status != 1) {
                if (status == 2) {
                    sStatus = instance.getString(R.string.gps_status_fixed);
                    if (AppSettings.gpsStatusEnabled) {
                        playSound(R.raw.gps_en);
                    }
                }
            } else {
                sStatus = instance.getString(R.string.gps_status_searching);
                if (AppSettings.gpsStatusEnabled) {
                    playSound(R.raw.gps_in);
                }
                if (ChatHeadService.serviceMessageHandler != null) {
                    Message message = new Message();
                    message.what = 1942;
                    Bundle bundle = new Bundle();
                    // The overlay bundle carries "0" coordinates, a placeholder altitude, an empty
                    // bearing and the status text in the speed slot, so the overlay shows the
                    // state instead of stale readings.
                    bundle.putString("strLat", "0");
                    bundle.putString("strLng", "0");
                    bundle.putString("strAlt", "--.- m");
                    bundle.putString("strBearing", "");
                    bundle.putString("strSpeed", sStatus);
                    message.obj = bundle;
                    ChatHeadService.serviceMessageHandler.sendMessage(message);
                }
            }
        } else {
            sStatus = instance.getString(R.string.report_warning_gps_off);
            if (ChatHeadService.serviceMessageHandler != null) {
                Message message = new Message();
                message.what = 1942;
                Bundle bundle = new Bundle();
                bundle.putString("strLat", "0");
                bundle.putString("strLng", "0");
                bundle.putString("strAlt", "--.- m");
                bundle.putString("strBearing", "");
                bundle.putString("strSpeed", sStatus);
                message.obj = bundle;
                ChatHeadService.serviceMessageHandler.sendMessage(message);
            }
        }
        // The title is a fixed prefix plus sStatus. The assignment also stores it in the title
        // field.
        updateNotification(title = "\u80cc\u666f\u57f7\u884c\u4e2d / " + sStatus, instance.getString(R.string.notification_text));
    }

    /**
     * Stops and frees warningPlayer only while it is playing, so a held player that is not playing
     * stays as it is. Audio focus is abandoned in every case, even when nothing was stopped.
     */
    public final void stopMediaPlayer() {
        try {
            MediaPlayer player = warningPlayer;
            if (player != null && player.isPlaying()) {
                warningPlayer.stop();
                warningPlayer.release();
                warningPlayer = null;
                String.valueOf(currentlyPlayingSoundId);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppHelpers.ensureAudioManager(instance);
        mAudioManager.abandonAudioFocus(abandonListener);
    }

    @Override
    public final void onCreate() {
        // instance must be set before AppSettings.load and before any code below that reads it,
        // such as getSystemService, getString and the notification setup.
        instance = this;
        // Settings are loaded right after instance is set, because the crash user id, the
        // notification channel, the volume and the feature flags used below all come from
        // AppSettings.
        AppSettings.load(this);
        FirebaseCrashlytics.getInstance().setUserId(AppSettings.account);
        // Fetched here, before any sound can play. playSound and stopMediaPlayer call methods on
        // it.
        mAudioManager = (AudioManager) getSystemService("audio");
        // Each sound code maps to a raw resource id. The named locals are reused further down as
        // keys of id2txt, so both maps use the same Integer ids for those entries.
        Integer speedCameraSound = 2131755036;
        soundid.put("\u6e2c\u901f\u7167\u76f8", speedCameraSound);
        Integer soundAB000 = 2131755025;
        soundid.put("AB000", soundAB000);
        Integer soundAC000 = 2131755026;
        soundid.put("AC000", soundAC000);
        Integer soundEB000 = 2131755043;
        soundid.put("EB000", soundEB000);
        Integer soundEC000 = 2131755044;
        soundid.put("EC000", soundEC000);
        Integer soundED000 = 2131755045;
        soundid.put("ED000", soundED000);
        Integer soundED001 = 2131755046;
        soundid.put("ED001", soundED001);
        Integer soundED003 = 2131755047;
        soundid.put("ED003", soundED003);
        Integer soundED005 = 2131755048;
        soundid.put("ED005", soundED005);
        Integer soundED008 = 2131755049;
        soundid.put("ED008", soundED008);
        Integer soundED009 = 2131755050;
        soundid.put("ED009", soundED009);
        Integer soundED010 = 2131755051;
        soundid.put("ED010", soundED010);
        Integer soundED011 = 2131755052;
        soundid.put("ED011", soundED011);
        Integer soundED012 = 2131755053;
        soundid.put("ED012", soundED012);
        Integer soundED013 = 2131755054;
        soundid.put("ED013", soundED013);
        Integer soundED014 = 2131755055;
        soundid.put("ED014", soundED014);
        Integer soundED015 = 2131755056;
        soundid.put("ED015", soundED015);
        Integer soundED017 = 2131755057;
        soundid.put("ED017", soundED017);
        Integer soundED019 = 2131755058;
        soundid.put("ED019", soundED019);
        soundid.put("ED020", 2131755059);
        Integer soundED021 = 2131755060;
        soundid.put("ED021", soundED021);
        soundid.put("ED022", 2131755061);
        // From here, entries go in pairs through TextFormatter.putIds, with two ids and two codes
        // per call, all into the same soundid map.
        TextFormatter.putIds(2131755062, soundid, "ED023", 2131755063, "ED024");
        TextFormatter.putIds(2131755064, soundid, "ED025", 2131755065, "ED026");
        TextFormatter.putIds(2131755066, soundid, "ED027", 2131755067, "ED028");
        TextFormatter.putIds(2131755068, soundid, "ED029", 2131755069, "ED030");
        TextFormatter.putIds(2131755070, soundid, "ED031", 2131755071, "ED032");
        TextFormatter.putIds(2131755072, soundid, "ED033", 2131755073, "ED091");
        TextFormatter.putIds(2131755074, soundid, "ED092", 2131755075, "ED093");
        soundid.put("ED094", 2131755076);
        Integer soundGKG030 = 2131755088;
        soundid.put("GKG030", soundGKG030);
        Integer soundGKG040 = 2131755089;
        soundid.put("GKG040", soundGKG040);
        Integer soundGKG050 = 2131755090;
        soundid.put("GKG050", soundGKG050);
        Integer soundGKG060 = 2131755091;
        soundid.put("GKG060", soundGKG060);
        Integer soundGKG070 = 2131755092;
        soundid.put("GKG070", soundGKG070);
        Integer soundGKG080 = 2131755093;
        soundid.put("GKG080", soundGKG080);
        Integer soundGKG090 = 2131755094;
        soundid.put("GKG090", soundGKG090);
        Integer soundGKG100 = 2131755095;
        soundid.put("GKG100", soundGKG100);
        Integer soundGKG110 = 2131755096;
        soundid.put("GKG110", soundGKG110);
        Integer soundGKG120 = 2131755097;
        soundid.put("GKG120", soundGKG120);
        soundid.put("GKG130", 2131755098);
        TextFormatter.putIds(2131755099, soundid, "GKH030", 2131755100, "GKH040");
        TextFormatter.putIds(2131755101, soundid, "GKH050", 2131755102, "GKH060");
        TextFormatter.putIds(2131755103, soundid, "GKH070", 2131755104, "GKH080");
        TextFormatter.putIds(2131755105, soundid, "GKH090", 2131755106, "GKH100");
        TextFormatter.putIds(2131755107, soundid, "GKH110", 2131755108, "GKH120");
        soundid.put("GKL000", 2131755110);
        TextFormatter.putIds(2131755109, soundid, "GKH130", 2131755111, "GKL030");
        TextFormatter.putIds(2131755112, soundid, "GKL040", 2131755113, "GKL050");
        TextFormatter.putIds(2131755114, soundid, "GKL060", 2131755115, "GKL070");
        TextFormatter.putIds(2131755116, soundid, "GKL080", 2131755117, "GKL090");
        TextFormatter.putIds(2131755118, soundid, "GKL100", 2131755119, "GKL110");
        TextFormatter.putIds(2131755120, soundid, "GKL120", 2131755121, "GKL130");
        TextFormatter.putIds(2131755122, soundid, "GPG040", 2131755123, "GPG050");
        TextFormatter.putIds(2131755124, soundid, "GPG060", 2131755125, "GPG070");
        TextFormatter.putIds(2131755126, soundid, "GPG080", 2131755127, "GPG090");
        TextFormatter.putIds(2131755128, soundid, "GPG100", 2131755129, "GPG110");
        TextFormatter.putIds(2131755130, soundid, "GPG120", 2131755131, "GPG130");
        TextFormatter.putIds(2131755132, soundid, "GPH060", 2131755133, "GPH070");
        TextFormatter.putIds(2131755134, soundid, "GPH080", 2131755135, "GPH090");
        TextFormatter.putIds(2131755136, soundid, "GPH100", 2131755137, "GPH110");
        TextFormatter.putIds(2131755138, soundid, "GPH120", 2131755139, "GPH130");
        TextFormatter.putIds(2131755140, soundid, "GPL000", 2131755141, "GPL030");
        TextFormatter.putIds(2131755142, soundid, "GPL040", 2131755143, "GPL050");
        TextFormatter.putIds(2131755144, soundid, "GPL060", 2131755145, "GPL070");
        TextFormatter.putIds(2131755146, soundid, "GPL080", 2131755147, "GPL090");
        TextFormatter.putIds(2131755148, soundid, "GPL100", 2131755149, "GPL110");
        TextFormatter.putIds(2131755150, soundid, "GPL120", 2131755151, "GPL130");
        TextFormatter.putIds(2131755167, soundid, "JDG030", 2131755168, "JDG040");
        TextFormatter.putIds(2131755169, soundid, "JDG050", 2131755170, "JDG060");
        TextFormatter.putIds(2131755171, soundid, "JDG070", 2131755172, "JDG080");
        TextFormatter.putIds(2131755173, soundid, "JDG090", 2131755174, "JDG100");
        TextFormatter.putIds(2131755175, soundid, "JDG110", 2131755176, "JDG120");
        TextFormatter.putIds(2131755177, soundid, "JDG130", 2131755178, "JL000");
        TextFormatter.putIds(2131755179, soundid, "KJG030", 2131755180, "KJG040");
        TextFormatter.putIds(2131755181, soundid, "KJG050", 2131755182, "KJG060");
        TextFormatter.putIds(2131755183, soundid, "KJG070", 2131755184, "KJG080");
        TextFormatter.putIds(2131755185, soundid, "KJG090", 2131755186, "KJG100");
        TextFormatter.putIds(2131755187, soundid, "KJG110", 2131755188, "KJG120");
        TextFormatter.putIds(2131755189, soundid, "KJG130", 2131755190, "KJH030");
        TextFormatter.putIds(2131755191, soundid, "KJH040", 2131755192, "KJH050");
        TextFormatter.putIds(2131755193, soundid, "KJH060", 2131755194, "KJH070");
        TextFormatter.putIds(2131755195, soundid, "KJH080", 2131755196, "KJH090");
        TextFormatter.putIds(2131755197, soundid, "KJH100", 2131755198, "KJH110");
        TextFormatter.putIds(2131755199, soundid, "KJH120", 2131755200, "KJH130");
        TextFormatter.putIds(2131755201, soundid, "KJL000", 2131755202, "KJL030");
        TextFormatter.putIds(2131755203, soundid, "KJL040", 2131755204, "KJL050");
        TextFormatter.putIds(2131755205, soundid, "KJL060", 2131755206, "KJL070");
        TextFormatter.putIds(2131755207, soundid, "KJL080", 2131755208, "KJL090");
        TextFormatter.putIds(2131755209, soundid, "KJL100", 2131755210, "KJL110");
        TextFormatter.putIds(2131755211, soundid, "KJL120", 2131755212, "KJL130");
        TextFormatter.putIds(2131755213, soundid, "LTC001", 2131755214, "LTC002");
        TextFormatter.putIds(2131755215, soundid, "LTC003", 2131755216, "LTC004");
        TextFormatter.putIds(2131755273, soundid, "MOT001", 2131755274, "MOT002");
        TextFormatter.putIds(2131755276, soundid, "PMG020", 2131755277, "PMG025");
        TextFormatter.putIds(2131755278, soundid, "PMG030", 2131755279, "PMG040");
        TextFormatter.putIds(2131755280, soundid, "PMG050", 2131755281, "PMG060");
        TextFormatter.putIds(2131755282, soundid, "PMG070", 2131755283, "PMG080");
        TextFormatter.putIds(2131755284, soundid, "PMG090", 2131755285, "PMG100");
        TextFormatter.putIds(2131755286, soundid, "PMG110", 2131755287, "PMG120");
        TextFormatter.putIds(2131755288, soundid, "PMG130", 2131755289, "PMH030");
        TextFormatter.putIds(2131755290, soundid, "PMH040", 2131755291, "PMH050");
        TextFormatter.putIds(2131755292, soundid, "PMH060", 2131755293, "PMH070");
        TextFormatter.putIds(2131755294, soundid, "PMH080", 2131755295, "PMH090");
        TextFormatter.putIds(2131755296, soundid, "PMH100", 2131755297, "PMH110");
        TextFormatter.putIds(2131755298, soundid, "PMH120", 2131755299, "PMH130");
        TextFormatter.putIds(2131755300, soundid, "PML000", 2131755301, "PML020");
        TextFormatter.putIds(2131755302, soundid, "PML025", 2131755303, "PML030");
        TextFormatter.putIds(2131755304, soundid, "PML035", 2131755305, "PML040");
        TextFormatter.putIds(2131755306, soundid, "PML050", 2131755307, "PML060");
        TextFormatter.putIds(2131755308, soundid, "PML070", 2131755309, "PML080");
        TextFormatter.putIds(2131755310, soundid, "PML090", 2131755311, "PML100");
        TextFormatter.putIds(2131755312, soundid, "PML110", 2131755313, "PML120");
        TextFormatter.putIds(2131755314, soundid, "PML130", 2131755315, "PMX000");
        TextFormatter.putIds(2131755316, soundid, "PMX030", 2131755317, "PMX040");
        TextFormatter.putIds(2131755318, soundid, "PMX050", 2131755319, "PMX060");
        TextFormatter.putIds(2131755320, soundid, "PMX070", 2131755321, "PMX080");
        TextFormatter.putIds(2131755322, soundid, "PMX090", 2131755323, "PMX100");
        TextFormatter.putIds(2131755324, soundid, "PMX110", 2131755325, "PMX120");
        TextFormatter.putIds(2131755326, soundid, "PMX130", 2131755327, "QK000");
        TextFormatter.putIds(2131755328, soundid, "SD070", 2131755329, "SD080");
        TextFormatter.putIds(2131755330, soundid, "SD090", 2131755331, "SD100");
        TextFormatter.putIds(2131755332, soundid, "SD110", 2131755333, "SD120");
        TextFormatter.putIds(2131755334, soundid, "SD130", 2131755335, "SF000");
        TextFormatter.putIds(2131755337, soundid, "SND001", 2131755338, "SND002");
        TextFormatter.putIds(2131755339, soundid, "TOG030", 2131755340, "TOG040");
        TextFormatter.putIds(2131755341, soundid, "TOG050", 2131755342, "TOG060");
        TextFormatter.putIds(2131755343, soundid, "TOG070", 2131755344, "TOG080");
        TextFormatter.putIds(2131755345, soundid, "TOG090", 2131755346, "TOG100");
        TextFormatter.putIds(2131755347, soundid, "TOG110", 2131755348, "TOG120");
        TextFormatter.putIds(2131755349, soundid, "TOG130", 2131755350, "TOL030");
        TextFormatter.putIds(2131755351, soundid, "TOL040", 2131755352, "TOL050");
        TextFormatter.putIds(2131755353, soundid, "TOL060", 2131755354, "TOL070");
        TextFormatter.putIds(2131755355, soundid, "TOL080", 2131755356, "TOL090");
        TextFormatter.putIds(2131755357, soundid, "TOL100", 2131755358, "TOL110");
        TextFormatter.putIds(2131755359, soundid, "TOL120", 2131755360, "TOL130");
        TextFormatter.putIds(2131755361, soundid, "TU000", 2131755362, "TUG030");
        TextFormatter.putIds(2131755363, soundid, "TUG040", 2131755364, "TUG050");
        TextFormatter.putIds(2131755365, soundid, "TUG060", 2131755366, "TUG070");
        TextFormatter.putIds(2131755367, soundid, "TUG080", 2131755368, "TUG090");
        TextFormatter.putIds(2131755369, soundid, "TUG100", 2131755370, "TUG110");
        TextFormatter.putIds(2131755371, soundid, "TUG120", 2131755372, "TUG130");
        soundid.put("TUL030", 2131755373);
        TextFormatter.putIds(2131755374, soundid, "TUL040", 2131755375, "TUL050");
        TextFormatter.putIds(2131755376, soundid, "TUL060", 2131755377, "TUL070");
        TextFormatter.putIds(2131755378, soundid, "TUL080", 2131755379, "TUL090");
        TextFormatter.putIds(2131755380, soundid, "TUL100", 2131755381, "TUL110");
        TextFormatter.putIds(2131755382, soundid, "TUL120", 2131755383, "TUL130");
        TextFormatter.putIds(2131755384, soundid, "TZL040", 2131755385, "TZL050");
        TextFormatter.putIds(2131755386, soundid, "ZX001", 2131755387, "ZX002");
        TextFormatter.putIds(2131755388, soundid, "ZX003", 2131755389, "ZX004");
        TextFormatter.putIds(2131755390, soundid, "ZX005", 2131755391, "ZX006");
        TextFormatter.putIds(2131755392, soundid, "ZX010", 2131755393, "ZX011");
        // id2txt is filled from the same ids. It starts one entry at a time through the locals
        // above, then continues in pairs through TextFormatter.putTexts with two ids and two texts
        // per call.
        id2txt.put(speedCameraSound, "\u6e2c\u901f\u7167\u76f8");
        id2txt.put(soundAB000,
                "\u524d\u65b9 \u5de6\u8f49 \u5c08\u7528\u8f66\u9053 \u7981\u6b62 \u884c\u9a76 \u53f3\u8f49 \u8acb\u6309\u898f\u5b9a\u9650\u901f\u884c\u99db");
        id2txt.put(soundAC000,
                "\u524d\u65b9 \u53f3\u8f49 \u4e13\u7528\u8f66\u9053 \u7981\u6b62 \u884c\u9a76 \u5de6\u8f49 \u8acb\u6309\u898f\u5b9a\u9650\u901f\u884c\u99db");
        id2txt.put(soundEB000, "\u524d\u65b9\u7981\u6b62\u53f3\u8f49");
        id2txt.put(soundEC000, "\u524d\u65b9\u7981\u6b62\u5de6\u8f49");
        id2txt.put(soundED000, "\u524d\u65b9\u6613\u8087\u4e8b\u8def\u6bb5");
        id2txt.put(soundED001, "\u524d\u65b9\u5371\u96aa\u4e0b\u5761\u8def\u6bb5");
        id2txt.put(soundED003, "\u524d\u65b9\u8eca\u6d41\u532f\u5165");
        id2txt.put(soundED005, "\u524d\u65b9\u78b0\u649e\u8eca\u8def\u6bb5");
        id2txt.put(soundED008, "\u524d\u65b9\u843d\u77f3\u8def\u6bb5");
        id2txt.put(soundED009, "\u524d\u65b9\u591a\u9727\u8def\u6bb5");
        id2txt.put(soundED010, "\u524d\u65b9\u7cfb\u7d71\u4ea4\u6d41\u9053");
        id2txt.put(soundED011, "\u524d\u65b9\u6536\u8cbb\u7ad9\u51fa\u53e3\u6e2c\u901f\u7167\u76f8");
        id2txt.put(soundED012, "\u524d\u6709\u4e0d\u5b9a\u6642\u7167\u76f8\u53d6\u7de0\u88dd\u7f6e\u8def\u6bb5");
        id2txt.put(soundED013, "\u524d\u65b9\u70ba\u5b89\u5168\u8eca\u8ddd\u53d6\u7de0\u8def\u6bb5");
        id2txt.put(soundED014, "\u4f60\u5df2\u9032\u5165\u5340\u9593\u6e2c\u901f\u7167\u76f8\u5340\u57df");
        id2txt.put(soundED015, "\u4f60\u5df2\u9032\u5165\u96f7\u9054\u76e3\u63a7\u5340\u57df");
        id2txt.put(soundED017, "\u524d\u65b9\u96f7\u9054\u6e2c\u901f\u7167\u76f8\u5340\u57df");
        id2txt.put(soundED019, "\u524d\u65b9\u8de8\u8d8a\u69fd\u5316\u7dda \u9304\u5f71\u53d6\u7de0\u8def\u6bb5");
        id2txt.put(soundED021, "\u958b\u8eca\u9580\u8acb\u5c0f\u5fc3\u5f8c\u65b9\u4f86\u8eca");
        id2txt.put(soundGKG030, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc");
        id2txt.put(soundGKG040, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc");
        id2txt.put(soundGKG050, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc");
        id2txt.put(soundGKG060, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc");
        id2txt.put(soundGKG070, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc");
        id2txt.put(soundGKG080, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc");
        id2txt.put(soundGKG090, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc");
        id2txt.put(soundGKG100, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc");
        id2txt.put(soundGKG110, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc");
        id2txt.put(soundGKG120, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc");
        id2txt.put(2131755098, "\u570b\u9053\u9ad8\u67b6 \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755111, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f30\u516c\u91cc", 2131755112,
                "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755113, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc", 2131755114,
                "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755115, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc", 2131755116,
                "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755117, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc", 2131755118,
                "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755119, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc", 2131755120,
                "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755121, id2txt, "\u570b\u9053\u9ad8\u67b6 \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc", 2131755124,
                "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755125, id2txt, "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc", 2131755126,
                "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755127, id2txt, "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc", 2131755128,
                "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755129, id2txt, "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc", 2131755130,
                "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755131, id2txt, "\u570b\u9053\u5e73\u9762 \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc", 2131755140,
                "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u5e38\u51fa\u6c92\u8def\u6bb5");
        TextFormatter.putTexts(2131755145, id2txt, "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc", 2131755146,
                "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755147, id2txt, "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc", 2131755148,
                "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755149, id2txt, "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc", 2131755150,
                "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755151, id2txt, "\u570b\u9053\u5e73\u9762 \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc", 2131755167,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755168, id2txt, "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc", 2131755169,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755170, id2txt, "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc", 2131755171,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755172, id2txt, "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc", 2131755173,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755174, id2txt, "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc", 2131755175,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755176, id2txt, "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc", 2131755177,
                "\u531d\u9053\u5165\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755178, id2txt, "\u524d\u65b9\u4ea4\u6d41\u9053", 2131755179,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755180, id2txt, "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc", 2131755181,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755182, id2txt, "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc", 2131755183,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755184, id2txt, "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc", 2131755185,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755186, id2txt, "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc", 2131755187,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755188, id2txt, "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc", 2131755189,
                "\u9ad8\u67b6\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755201, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u5e38\u51fa\u6c92\u8def\u6bb5",
                2131755202, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755203, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc", 2131755204,
                "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755205, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f60\u516c\u91cc", 2131755206,
                "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755207, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc", 2131755208,
                "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755209, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc", 2131755210,
                "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755211, id2txt, "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc", 2131755212,
                "\u9ad8\u67b6\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755278, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc", 2131755279,
                "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755280, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc", 2131755281,
                "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755282, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc", 2131755283,
                "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755284, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc", 2131755285,
                "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755286, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc", 2131755287,
                "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755288, id2txt, "\u5e73\u9762\u9053\u8def \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc", 2131755300,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u5e38\u51fa\u6c92\u8def\u6bb5");
        TextFormatter.putTexts(2131755302, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f25\u516c\u91cc", 2131755303,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755305, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc", 2131755306,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755307, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f60\u516c\u91cc", 2131755308,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755309, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc", 2131755310,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755311, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc", 2131755312,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755313, id2txt, "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc", 2131755314,
                "\u5e73\u9762\u9053\u8def \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755315, id2txt, "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5", 2131755316,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755317, id2txt,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f40\u516c\u91cc", 2131755318,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755319, id2txt,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f60\u516c\u91cc", 2131755320,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755321, id2txt,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f80\u516c\u91cc", 2131755322,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755323, id2txt,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f100\u516c\u91cc", 2131755324,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755325, id2txt,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f120\u516c\u91cc", 2131755326,
                "\u5e73\u9762\u9053\u8def \u651d\u5f71\u53d6\u7de0\u8def\u6bb5 \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755327, id2txt, "\u524d\u65b9\u4f11\u606f\u7ad9", 2131755328,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755329, id2txt,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f80\u516c\u91cc",
                2131755330,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755331, id2txt,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f100\u516c\u91cc",
                2131755332,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755333, id2txt,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f120\u516c\u91cc",
                2131755334,
                "\u524d\u65b9 \u96f7\u9054 \u79fb\u52a8\u5f0f\u6e2c\u901f\u7167\u76f8 \u672c\u8def\u6bb5 \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755335, id2txt, "\u524d\u65b9\u6536\u8cbb\u7ad9", 2131755339,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc");
        TextFormatter.putTexts(2131755340, id2txt, "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc", 2131755341,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc");
        TextFormatter.putTexts(2131755342, id2txt, "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc", 2131755343,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc");
        TextFormatter.putTexts(2131755344, id2txt, "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc", 2131755345,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc");
        TextFormatter.putTexts(2131755346, id2txt, "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc", 2131755347,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc");
        TextFormatter.putTexts(2131755348, id2txt, "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc", 2131755349,
                "\u96a7\u9053\u51fa\u53e3 \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc");
        TextFormatter.putTexts(2131755350, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f30\u516c\u91cc", 2131755351,
                "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755352, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc", 2131755353,
                "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755354, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc", 2131755355,
                "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755356, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc", 2131755357,
                "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755358, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc", 2131755359,
                "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755360, id2txt, "\u96a7\u9053\u51fa\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc", 2131755361,
                "\u524d\u65b9\u96a7\u9053 \u8acb\u958b\u5927\u71c8 \u7981\u6b62\u8b8a\u63db\u8eca\u9053");
        TextFormatter.putTexts(2131755362, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f30\u516c\u91cc", 2131755363,
                "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755364, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f50\u516c\u91cc", 2131755365,
                "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755366, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f70\u516c\u91cc", 2131755367,
                "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755368, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f90\u516c\u91cc", 2131755369,
                "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755370, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f110\u516c\u91cc", 2131755371,
                "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755372, id2txt, "\u96a7\u9053\u5167 \u56fa\u5b9a\u5f0f \u9650\u901f130\u516c\u91cc", 2131755374,
                "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755375, id2txt, "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc", 2131755376,
                "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f60\u516c\u91cc");
        TextFormatter.putTexts(2131755377, id2txt, "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f70\u516c\u91cc", 2131755378,
                "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f80\u516c\u91cc");
        TextFormatter.putTexts(2131755379, id2txt, "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f90\u516c\u91cc", 2131755380,
                "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f100\u516c\u91cc");
        TextFormatter.putTexts(2131755381, id2txt, "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f110\u516c\u91cc", 2131755382,
                "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f120\u516c\u91cc");
        TextFormatter.putTexts(2131755383, id2txt, "\u96a7\u9053\u5167 \u6d41\u52d5\u5f0f \u9650\u901f130\u516c\u91cc", 2131755384,
                "\u531d\u9053\u5165\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f40\u516c\u91cc");
        TextFormatter.putTexts(2131755385, id2txt, "\u531d\u9053\u5165\u53e3 \u6d41\u52d5\u5f0f \u9650\u901f50\u516c\u91cc", 2131755386,
                "\u524d\u65b9\u958b\u5927\u71c8\u8def\u6bb5");
        TextFormatter.putTexts(2131755387, id2txt,
                "\u524d\u65b9\u5929\u6a4b\u4e0a \u8b8a\u63db\u8eca\u9053 \u5b89\u5168\u8eca\u8ddd\u53d6\u7de0\u8def\u6bb5",
                2131755388, "\u524d\u65b9\u6d41\u52d5\u5f0f \u5e38\u51fa\u6c92\u8def\u6bb5");
        TextFormatter.putTexts(2131755389, id2txt, "\u524d\u65b9\u9055\u898f\u7a3d\u67e5 \u5e38\u51fa\u6c92\u8def\u6bb5", 2131755390,
                "\u524d\u65b9\u5b78\u6821\u9650\u901f\u8def\u6bb5");
        TextFormatter.putTexts(2131755391, id2txt, "\u524d\u65b9\u5c0f\u5fc3\u5927\u5f4e\u9053", 2131755392,
                "\u524d\u65b9\u9032\u5165\u6e2c\u901f\u53d6\u7de0\u8def\u6bb5");
        id2txt.put(2131755393, "\u524d\u65b9\u7981\u6b62\u81e8\u6642\u505c\u8eca\u8def\u6bb5");
        // The message handler is created before the notification, and releaseResources clears it
        // again.
        handler = new ServiceMessageHandler(7);
        sNotificationManager = (NotificationManager) instance.getSystemService("notification");
        // Tapping the notification opens MainFragActivity through a PendingIntent with request
        // code 2.
        Intent intent = new Intent(instance, MainFragActivity.class);
        intent.setFlags(536870912);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 31 and above get a different PendingIntent flag set from older releases.
        int pendingFlags = sdkInt >= 31 ? 167772160 : 201326592;
        PendingIntent contentIntent = PendingIntent.getActivity(instance, 2, intent, pendingFlags);
        Bitmap bitmap = BitmapFactory.decodeResource(instance.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(instance, AppSettings.notificationChannelId);
        mNotificationBuilder = builder;
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_stat_notify_small);
        builder.setLargeIcon(bitmap);
        mNotificationBuilder.setColor(instance.getColor(R.color.symelix_red_deep));
        NotificationCompat.Builder mainBuilder = mNotificationBuilder;
        mainBuilder.setWhen(0L);
        mainBuilder.setTicker("\u80cc\u666f\u57f7\u884c\u4e2d");
        mNotificationBuilder.setContentTitle("\u6e96\u5099\u4e2d");
        mNotificationBuilder.setContentText("--------");
        mNotificationBuilder.setAutoCancel(false);
        // On API 33 and above the builder is marked ongoing, and the built notification gets the
        // matching flag below.
        if (sdkInt > 32) {
            mNotificationBuilder.setOngoing(true);
        }
        Notification notification = mNotificationBuilder.build();
        notification.flags = 32;
        if (sdkInt > 32) {
            notification.flags = 34;
        }
        // The notification is posted first and then handed to startForeground with the same id 2,
        // so updateNotification and cancelNotification act on this one notification.
        sNotificationManager.notify(2, notification);
        Service service = instance;
        // API 29 and above pass the foreground types declared in the manifest, while older
        // releases use the plain startForeground call.
        if (sdkInt >= 34) {
            ServiceCompat.startForeground(service, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else if (sdkInt >= 29) {
            ServiceCompat.startForeground(service, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            service.startForeground(2, notification);
        }
        // The overlay service is started as a foreground service here, and releaseResources stops
        // it.
        Intent chatHeadIntent = new Intent(instance, ChatHeadService.class);
        ContextCompat.startForegroundService(instance, chatHeadIntent);
        AppInitializer.initialize();
        // The volume is restored only when bSetVolume is stored as true. onStartCommand repeats
        // this on the first start.
        if (AppSettings.prefs.getBoolean("bSetVolume", false)) {
            AppHelpers.restoreVolume(instance);
        }
        // initTask runs one second later, after the rest of onCreate has finished.
        initHandler.postDelayed(initTask, 1000L);
        // Fires when the charger is unplugged. powerDisconnectReceiver is unregistered in releaseResources.
        IntentFilter filter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");
        powerDisconnectReceiver = new PowerDisconnectReceiver(1);
        registerReceiver(powerDisconnectReceiver, filter);
        // 建立語音播報會話
        NavigationSession session = new NavigationSession();
        // One codec is shared by the speech client and its worker.
        JsonCodec codec = new JsonCodec(20);
        session.service = this;
        navigationSession = session;
        session.listener = new SpeechListener();
        // The client lists itself in its own clients list, and releaseResources removes it from
        // there.
        SpeechClient client = new SpeechClient();
        ArrayList clients = client.clients = new ArrayList<>();
        client.task = new TaskRunnable(5, client);
        client.codec = codec;
        VoiceWorker worker = new VoiceWorker(23, false);
        ArrayList workerSessions = new ArrayList<>();
        worker.sessions = workerSessions;
        worker.codec = codec;
        client.worker = worker;
        client.listeners = new ArrayList<>();
        clients.add(client);
        session.client = client;
        // The worker holds this session in its sessions list, and a separate thread runs the
        // worker through TaskRunnable(6, worker).
        workerSessions.add(session);
        VoiceWorker sessionWorker = session.client.worker;
        new Thread(new TaskRunnable(6, sessionWorker)).start();
        SpeechListener listener = session.listener;
        SpeechClient sessionClient = session.client;
        // The listener and client reference each other: the listener points to the client and is
        // added to the client's listeners. speakText reads session.listener.client, so this link
        // must be in place before any speech is requested.
        listener.client = sessionClient;
        if (sessionClient != null) {
            sessionClient.listeners.add(listener);
        }
    }

    @Override
    public final void onDestroy() {
        // releaseResources runs before super.onDestroy. After onTaskRemoved it runs a second time
        // and finds most references already cleared.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Objects.toString(intent);
        lastStartId = startId;
        // startId 1 is the first start since the service was created. Only then are the maps
        // launch, the volume restore and the start sound handled.
        if (startId == 1) {
            if (AppSettings.launchMaps) {
                // This is a VIEW intent with no data, limited to the maps package. The same flag
                // value is added on API 23 and below and again just before starting, so it is
                // always present when startActivity runs.
                Intent mapsIntent = new Intent("android.intent.action.VIEW", null);
                mapsIntent.setPackage("com.google.android.apps.maps");
                if (Build.VERSION.SDK_INT <= 23) {
                    mapsIntent.addFlags(268435456);
                }
                // Each failure path shows a toast whose text ends in its own parenthesized code:
                // one for a NullPointerException, one for a missing activity, and one when this
                // check fails.
                if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        mapsIntent.addFlags(268435456);
                        startActivity(mapsIntent);
                    } catch (NullPointerException npe) {
                        Toast.makeText(instance,
                                "\u9996\u5e2d\u9023\u52d5\u958b\u555f Google \u5730\u5716\uff0c\u767c\u751f\u4f8b\u5916(0233)",
                                0).show();
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(instance,
                                "\u9996\u5e2d\u9023\u52d5\u958b\u555f Google \u5730\u5716\uff0c\u767c\u751f\u4f8b\u5916(0235)",
                                0).show();
                    }
                } else {
                    Toast.makeText(instance,
                            "\u9996\u5e2d\u9023\u52d5\u958b\u555f Google \u5730\u5716\uff0c\u767c\u751f\u4f8b\u5916(0238)",
                            0).show();
                }
            }
            if (AppSettings.prefs.getBoolean("bSetVolume", false)) {
                AppHelpers.restoreVolume(instance);
            }
            // The start sound goes through playSound, so it queues behind any sound already
            // playing.
            playSound(R.raw.service_start);
        }
        sStatus = instance.getString(R.string.service_status_start);
        // The builder is created once and reused across starts. gpsTracker and service are rebound here,
        // undoing what releaseResources cleared.
        if (GpsTracker.instance == null) {
            GpsTracker.instance = new GpsTracker();
        }
        gpsTracker = GpsTracker.instance;
        GpsTracker.service = this;
        // Location updates are started on the application context and run through the shared
        // tracker.
        GpsTracker.startLocationUpdates(getApplicationContext());
        // Synchronization begins one second after each start request.
        // A pending run from an earlier start is dropped first, so only one loop runs.
        syncHandler.removeCallbacks(runnableSynchronize);
        syncHandler.postDelayed(runnableSynchronize, 1000L);
        return 1;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, resources are released and the service stops itself.
        // onDestroy then runs releaseResources again.
        releaseResources();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        String.valueOf(level);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is used only through start
        // requests.
        return null;
    }
}
