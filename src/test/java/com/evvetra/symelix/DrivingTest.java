/*
 * End-to-end driving tests. Each case starts the app as the host would, earns validity with a
 * rewarded ad, then feeds GPS fixes through the location manager and checks what the service,
 * overlay, notification, tabs, drive logs and local server show. start resets every static the
 * drive touches, installs a media info provider that records each non-looping sound once, and
 * seeds preferences and two drive logs. drive posts one fix and moves the main looper a second;
 * await mixes looper time with real waits for background requests. Cases share nothing that start
 * does not rebuild.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.evvetra.symelix.activity.MainFragActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import app.map.geo.SpeedCameraTracker;
import app.ui.GpsTracker;
import app.ui.MainSettingsFragment;
import app.ui.SettingsFragment;
import settings.AppSettings;
import util.AppHelpers;

/** Issue 5: driving with validity, through mainService as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class DrivingTest {
    /**
     * Taipei fixes keep this latitude and raise the longitude, so each one moves east toward the
     * camera. At this latitude 0.001 degrees of longitude is about 101 m: 121.5136 is about 340 m
     * before 121.517, and 121.5150 is about 200 m before it.
     */
    static final double LAT = 25.0476; // east-bound past camera 1001 (GPG060 at 121.517, bearing 90)
    /**
     * These are compared only as the trailing id of a played URI.
     */
    static final int FAR = 2131755270, MID = 2131755269, NEAR = 2131755271; // level 2's loop tones
    static final int NEAR_SOUND = R.raw.speed_camera, ALERT = R.raw.alert_over_speed;
    private final AppHost host = new AppHost();
    /**
     * Source URIs of non-looping players, one entry per player, in the order they started.
     */
    private final List<String> played = new ArrayList<>();
    /**
     * Identity set, so each MediaPlayer counts once however often its event fires, and two
     * equal-looking players stay separate.
     */
    private final Set<Object> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private LocationManager lm;
    private mainService svc;

    @Before
    public void start() throws Exception {
        // a fresh process: nothing left from an earlier run in this JVM
        GpsTracker.instance = null;
        GpsTracker.locationListener = null;
        mainService.latitude = mainService.longitude = 0;
        mainService.gps_status = 3;
        mainService.currentPlayer = mainService.alertSound = null;
        mainService.queuedSounds.clear();
        // Empty records and samples force the first fix to download cameras again.
        mainService.tracker.records = new ArrayList();
        SpeedCameraTracker.activeCameras.clear();
        AppSettings.activeSamples.clear();
        ChatHeadService.speedHistory.clear();
        AppSettings.serviceReady = false;
        AppSettings.status = new settings.AccountStatus();
        AppSettings.session = new settings.Session();
        AppSettings.uploadState = null;
        // Every source reports a 400 ms duration. At 1 ms a non-looping player's URI is recorded;
        // a looping player's events are replaced by one far ahead, so its tone never completes on
        // its own.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(400, 0);
            info.scheduleEventAtOffset(1, (mp, smp) -> {
                if (mp.isLooping()) { // a loop tone plays on until stopped
                    info.events.clear();
                    info.scheduleEventAtOffset(Integer.MAX_VALUE / 2, (a, b) -> { });
                } else if (started.add(mp)) {
                    played.add(String.valueOf(smp.getSourceUri()));
                }
            });
            return info;
        });
        // The server runs before launch, so the requests sent at start-up reach it.
        host.startServer();
        host.agreeAndGrant();
        // the driver's earlier choices: level 1 for fixed G/P cameras, loop tones, over-speed alarm,
        // GPS-status announcements, speed graph, stop on unplugging; one drive log already uploaded
        host.app.getSharedPreferences("Symelix", 0).edit().putInt("levelF2", 1).putBoolean("bSwitchLevel", true)
                .putBoolean("bSwitchOverSpeed", true).putBoolean("sw_gpsstatus", true).putBoolean("bSwitchSerOn", true)
                .putBoolean("sw_power_disconnect", true).putString("lastGlogFileName", "2020_01_01_080000_000.glog").commit();
        // The first log matches lastGlogFileName and counts as uploaded, so only the second, newer
        // log should reach the server (job7 checks this).
        Files.writeString(new File(host.app.getFilesDir(), "2020_01_01_080000_000.glog").toPath(), "1,0,0,0,0\n");
        Files.writeString(new File(host.app.getFilesDir(), "2020_01_02_080000_000.glog").toPath(), "2,25.000000,121.000000,50,90\n");
        RewardedAd.allowFill(2);
        host.launch();
        // The service instance exists only after launch has run its start command.
        svc = mainService.instance;
        lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        MainSettingsFragment tab1 = MainFragActivity.firstFragment;
        // The ad link is used only once the ad has loaded and the service reports it is ready.
        assertTrue(await(() -> tab1.primaryAd != null && AppSettings.serviceReady));
        tab1.getView().findViewById(R.id.primary_ad_link).performClick();
        idle(0);
        // Finishing the ad earns the reward; it reaching the account shows up as remaining
        // validity seconds.
        assertTrue(RewardedAd.earnReward(1, "day"));
        assertTrue(await(() -> AppSettings.status.remainingSeconds > 0));
        // Two seconds of looper time let start-up sounds play out. played is then cleared, so each
        // case counts only its own sounds.
        idle(2000);
        played.clear();
    }

    @After
    public void stop() {
        host.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background tasks run while the clock moves on slowly. */
    private static boolean await(java.util.function.BooleanSupplier c) throws InterruptedException {
        // Each check first moves the looper on 50 ms, so timer-driven code advances while the test
        // waits; AppHost triples the 10 s limit.
        return AppHost.await(() -> { idle(50); return c.getAsBoolean(); }, 10000);
    }

    /** One GPS fix from the host, then a second passes. */
    private Location drive(double lat, double lng, float kmh, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Location speed is in m/s: 60 km/h becomes about 16.67.
        l.setSpeed(kmh / 3.6f);
        l.setBearing(bearing);
        l.setAltitude(12.5);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Wall-clock time and elapsed time are both set to now, so the fix is current by either
        // clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // One second of looper time after each fix, so per-second timers tick once per fix.
        idle(1000);
        return l;
    }

    /** The first fix leaves the empty area at (0,0): the cameras around it are downloaded. */
    private void driveToTaipei() throws InterruptedException {
        drive(LAT, 121.5100, 60, 90);
        // Download done: no fetch task pending and the tracker holds records.
        assertTrue(await(() -> svc.timerTaskSend == null && mainService.tracker.records.size() > 0));
    }

    private static boolean active(int sn) {
        // True if any active sample has this camera id.
        return AppSettings.activeSamples.stream().anyMatch(b -> b.id == sn);
    }

    private int plays(int raw) {
        // Matches the URI's trailing resource id, in the form rawUri builds.
        return (int) played.stream().filter(s -> s.endsWith("/" + raw)).count();
    }

    private String loopTone() {
        // Empty unless the warning player is both playing and looping, so a one-shot sound never
        // counts as a tone.
        return svc.warningPlayer != null && svc.warningPlayer.isPlaying() && svc.warningPlayer.isLooping() ? String.valueOf(shadowOf(svc.warningPlayer).getSourceUri()) : "";
    }

    @Test
    public void job1_eachFixIsWrittenToTheDriveLogThatTheMapScreenReads() throws Exception {
        driveToTaipei();
        drive(LAT, 121.5136, 60, 90);
        // The log the tracker is writing now, not one of the seeded logs.
        File log = mainService.gpsTracker.currentLogFile;
        List<String> lines = Files.readAllLines(log.toPath());
        assertTrue(lines.toString(), lines.get(0).matches("\\d+,0,0,0,0")); // GPS searching (status 1) starts a session
        // A fix line is time, latitude, longitude (six decimals), speed in km/h and bearing.
        assertTrue(lines.get(lines.size() - 1).matches("\\d+,25\\.047600,121\\.513600,60,90"));
        GlogListActivity list = Robolectric.buildActivity(GlogListActivity.class).setup().get();
        assertEquals(log, list.logFiles.get(0)); // newest first
        list.listView.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // The title starts with the log's date: the name's first ten characters with underscores
        // turned to dashes, e.g. 2020_01_02 becomes 2020-01-02.
        assertEquals(log.getName().substring(0, 10).replace('_', '-'), open.getStringExtra("title").substring(0, 10));
        GlogMapActivity map = Robolectric.buildActivity(GlogMapActivity.class, open).setup().get();
        idle(0);
        assertEquals(2, map.gpsRecords.size());
        // The second record is the last fix, which shows the map reads the fixes in file order.
        assertEquals(121.5136, map.gpsRecords.get(1).longitude, 1e-9);
    }

    @Test
    public void job2_leavingTheAreaOfTheLastDownloadFetchesTheCamerasOneRequestAtATime() throws Exception {
        driveToTaipei();
        assertEquals(LAT, mainService.latitude, 1e-9);
        assertTrue(mainService.tracker.records.stream().anyMatch(r -> ((app.map.geo.RouteStyle) r).sn == 1001));
        // 121.5150 is 0.005 degrees from the last download's 121.5100, inside the default 0.01
        // radius.
        drive(LAT, 121.5150, 60, 90); // still inside the area: nothing is fetched
        assertNull(svc.timerTaskSend);
        // Holding the server's monitor stops its replies, so the first fetch stays pending while
        // more fixes arrive.
        synchronized (host.server) { // the server answers nothing until this block ends
            drive(24.1552, 120.6500, 60, 0);
            Object first = svc.timerTaskSend;
            assertNotNull(first);
            drive(22.6200, 120.3000, 60, 0);
            // An out-of-area fix that arrives while a fetch is pending reuses that task, so no
            // second request goes out.
            assertSame(first, svc.timerTaskSend);
        }
        assertTrue(await(() -> svc.timerTaskSend == null));
        // The stored position is the first out-of-area fix, the one the single request carried.
        assertEquals(24.1552, mainService.latitude, 1e-9);
        assertTrue(mainService.tracker.records.stream().anyMatch(r -> ((app.map.geo.RouteStyle) r).sn == 2002));
    }

    @Test
    public void job3_cameraAlertsPlayOnceWithTheLoopToneOfTheChosenLevelAndTheOverSpeedAlarm() throws Exception {
        EachLevelActivity page = Robolectric.buildActivity(EachLevelActivity.class).setup().get();
        page.levelSpinnerF2.getListView().performItemClick(null, 1, 1); // level 2 for fixed G/P cameras
        driveToTaipei();
        drive(LAT, 121.5136, 60, 90); // ~340 m before the camera
        assertEquals(1, plays((Integer) mainService.soundid.get("GPG060")));
        // At about 340 m the far tone loops; at about 200 m and about 100 m the mid and near tones
        // replace it.
        assertTrue(loopTone().endsWith("/" + FAR));
        drive(LAT, 121.5150, 60, 90);
        assertTrue(loopTone().endsWith("/" + MID));
        drive(LAT, 121.5160, 60, 90);
        assertTrue(loopTone().endsWith("/" + NEAR));
        // The near sound waits for 50 m, so it has not played at about 100 m.
        assertEquals(0, plays(NEAR_SOUND));
        drive(LAT, 121.5166, 60, 90); // within 50 m
        drive(LAT, 121.5167, 60, 90);
        // A second fix inside 50 m must not play it again, and the announcement stays at one.
        assertEquals(1, plays(NEAR_SOUND));
        assertEquals(1, plays((Integer) mainService.soundid.get("GPG060")));
        assertEquals(0, plays(ALERT));
        // 85 km/h is more than 10 above the camera's 60 limit.
        drive(LAT, 121.5168, 85, 90); // above limit + 10 km/h
        assertEquals(1, plays(ALERT));
        // 121.5172 is about 20 m past the camera.
        drive(LAT, 121.5172, 60, 90); // past the camera: the tone stops
        assertEquals("", loopTone());
    }

    @Test
    public void job3_aLoopToneThatCannotBeBuiltLeavesTheDriveGoing() throws Exception {
        EachLevelActivity page = Robolectric.buildActivity(EachLevelActivity.class).setup().get();
        page.levelSpinnerF2.getListView().performItemClick(null, 1, 1); // level 2 for fixed G/P cameras
        // Only the far tone's source fails: the media player throws IOException when that URI is
        // set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(host.app, AppHelpers.rawUri(FAR)), new IOException("unreadable"));
        driveToTaipei();
        drive(LAT, 121.5136, 60, 90); // the far tone's player cannot be created
        assertEquals("", loopTone());
        assertEquals(1, plays((Integer) mainService.soundid.get("GPG060")));
        drive(LAT, 121.5150, 60, 90);
        // The next band's tone builds normally, so one failed player does not stop later tones.
        assertTrue(loopTone().endsWith("/" + MID));
    }

    @Test
    public void job3_aSoundReleasesTheSparePlayerAndAFocusLossResumesOnlyWhatItPaused() throws Exception {
        List<MediaPlayer> created = new ArrayList<>();
        // Records every player created, to check that only the sound's own player survives.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
        assertTrue(mainService.playSound(R.raw.gps_in)); // MediaPlayer.create's player, the setting being off
        MediaPlayer sound = mainService.currentPlayer;
        for (MediaPlayer p : created) {
            // Any other created player must have been released (END state).
            assertTrue(p == sound || shadowOf(p).getState() == ShadowMediaPlayer.State.END);
        }
        // A transient loss pauses the current sound and the gain resumes it.
        mainService.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(sound.isPlaying());
        mainService.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(sound.isPlaying());
        sound.pause(); // paused before another app takes the focus for a moment
        mainService.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        mainService.audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The sound was already paused before the loss, so the gain must leave it paused.
        assertFalse(sound.isPlaying());
    }

    @Test
    public void job3_tab2CategorySwitchAndTheDuringACallSettingAreHonoured() throws Exception {
        driveToTaipei();
        SettingsFragment.f2Switch.setChecked(false); // tab 2: fixed G/P cameras off
        drive(LAT, 121.5136, 60, 90);
        // With the category off, the camera is not made active even though it lies ahead.
        assertFalse(active(1001));
        SettingsFragment.f2Switch.setChecked(true);
        ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        drive(LAT, 121.5145, 60, 90);
        assertTrue(active(1001));
        assertEquals(0, plays((Integer) mainService.soundid.get("GPG060")));
        AppSettings.withPhoneTalking = true; // tab 2's "alert during a call"
        drive(LAT, 121.5150, 60, 90);
        // Once alerting during calls is allowed, the held announcement plays once.
        assertEquals(1, plays((Integer) mainService.soundid.get("GPG060")));
    }

    @Test
    public void job4_sectionZoneStartsTheCountdownWithItsCuesAndTheOverAverageAlert() throws Exception {
        // No download has happened yet, so this fix fetches the cameras around Taichung.
        drive(24.1540, 120.6500, 100, 0); // the cameras around Taichung
        assertTrue(await(() -> svc.timerTaskSend == null && mainService.tracker.records.size() > 0));
        drive(24.1549, 120.6500, 100, 0);
        // 24.1553 is about 44 m north of the previous fix, now inside the section start.
        drive(24.1553, 120.6500, 100, 0); // just inside the section entry, heading north
        assertEquals(1, plays((Integer) mainService.soundid.get("GPH090")));
        assertNotNull(svc.countDownReporter);
        assertEquals(View.VISIBLE, ChatHeadService.countdownPanel.getVisibility());
        drive(24.1560, 120.6500, 100, 0);
        drive(24.1570, 120.6500, 100, 0);
        // The over-average alert has played at least once.
        assertTrue(plays(ALERT) >= 1); // average 100 > limit 90
        assertTrue(ChatHeadService.graphSeries.getHighestValueX() >= 2);
        // 13.5 more seconds bring the shown countdown to 44 or 45.
        idle(13500);
        assertTrue(ChatHeadService.status.getText().toString().matches("00:4[45]")); // the tick may fall either side of the second
        assertEquals(1, plays(R.raw.countdown_00_45)); // "45 seconds" cue
        // 50 more seconds run the countdown past zero, and the panel hides.
        idle(50000);
        assertEquals(View.GONE, ChatHeadService.countdownPanel.getVisibility());
    }

    @Test
    public void job5_overlayNotificationAndTab1FollowTheFix() throws Exception {
        driveToTaipei();
        drive(LAT, 121.5150, 60, 90);
        // The overlay shows the fix's km/h with no decimals.
        assertEquals("60", ChatHeadService.Index.getText().toString());
        assertEquals("12.5 m", ChatHeadService.altitudeText.getText().toString());
        // Distance as formatDistance writes it: 121.5150 is about 202 m before camera 1001.
        assertTrue(ChatHeadService.nearestValueText.getText().toString().matches("2\\d\\dm"));
        assertEquals(View.VISIBLE, ChatHeadService.limitSignImage.getVisibility());
        assertEquals(R.drawable.limit_60, shadowOf(ChatHeadService.limitSignImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, ChatHeadService.primaryTypeIcon.getVisibility());
        assertEquals(1f, ChatHeadService.gIndicator.getAlpha(), 0);
        assertEquals(1f, ChatHeadService.pIndicator.getAlpha(), 0);
        // With no K-category camera around, its indicator is dimmed to 0.2.
        assertEquals(0.2f, ChatHeadService.kIndicator.getAlpha(), 0);
        assertEquals(View.VISIBLE, ChatHeadService.rfidIndicator.getVisibility()); // camera 1004, ED013
        assertEquals(View.VISIBLE, ChatHeadService.llGraph.getVisibility());
        // The service's notification, id 2.
        Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        // The text gives latitude and longitude with six decimals and speed in km/h.
        assertEquals("緯:25.047600 / 經:121.515000 / 速:60 km/h", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("60 km/h", MainFragActivity.firstFragment.speedText.getText().toString());
        assertEquals("25.047600", MainFragActivity.firstFragment.latitudeText.getText().toString());
    }

    @Test
    public void job6_gpsStatusChangesUpdateTextNotificationAndAnnouncements() throws Exception {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(host.app.getString(R.string.gps_status_searching), mainService.sStatus); // searching since the start
        driveToTaipei();
        drive(LAT, 121.5136, 60, 90);
        // A tone is playing before the status changes, so the GPS-off step can check that it
        // stops.
        assertTrue(loopTone().length() > 0);
        Bundle sats = new Bundle();
        sats.putInt("satellites", 6);
        // Status 2 (available) with 6 satellites reports a fix.
        GpsTracker.locationListener.onStatusChanged(LocationManager.GPS_PROVIDER, 2, sats);
        idle(1000);
        assertEquals(host.app.getString(R.string.gps_status_fixed), mainService.sStatus);
        assertEquals(1, plays(R.raw.gps_en));
        assertEquals(mainService.sStatus, MainFragActivity.firstFragment.gpsStatusText.getText().toString());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle(0);
        // With the provider off the status becomes the GPS-off warning, which the notification
        // title repeats.
        assertEquals(host.app.getString(R.string.report_warning_gps_off), mainService.sStatus);
        assertEquals("背景執行中 / " + mainService.sStatus, shadowOf(nm).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", loopTone());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle(0);
        assertEquals(host.app.getString(R.string.gps_status_searching), mainService.sStatus);
        // When the provider is back, searching resumes and its sound plays once.
        assertEquals(1, plays(R.raw.gps_in));
    }

    @Test
    public void job7_newerDriveLogsAreUploadedPositionReportedEvery10MinutesAndUnpluggingStops() throws Exception {
        // The start-up upload sends only the seeded log newer than lastGlogFileName.
        assertTrue(await(() -> host.server.account(AppHost.ACCOUNT).logs.size() == 1));
        assertEquals("2020_01_02_080000_000.glog", host.server.account(AppHost.ACCOUNT).logs.get(0).get("fileName").getAsString());
        // lastGlogFileName then moves to the uploaded log, so that log is not sent again.
        assertTrue(await(() -> "2020_01_02_080000_000.glog".equals(AppSettings.prefs.getString("lastGlogFileName", ""))));
        driveToTaipei();
        // The first fix reports the position once.
        assertTrue(await(() -> host.server.account(AppHost.ACCOUNT).positions.size() == 1));
        drive(LAT, 121.5136, 60, 90);
        drive(LAT, 121.5150, 60, 90);
        // Fixes within ten minutes of the last report send nothing.
        assertEquals(1, host.server.account(AppHost.ACCOUNT).positions.size());
        // Waits until no report task is pending before the clock is moved.
        assertTrue(await(() -> svc.timerTaskSynchronize == null));
        // Moving the last report time back 600000 ms makes the next fix due for a report.
        svc.lastReportMillis -= 600000; // ten minutes pass
        drive(LAT, 121.5160, 60, 90);
        assertTrue(await(() -> host.server.account(AppHost.ACCOUNT).positions.size() == 2));
        assertEquals("121.516000", host.server.account(AppHost.ACCOUNT).positions.get(1).get("lng").getAsString());
        // Unplugging, with sw_power_disconnect on, must stop mainService.
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(0);
        Intent stopped;
        boolean serviceStopped = false;
        // Drains every stop request; any one for mainService passes.
        while ((stopped = shadowOf(host.app).getNextStoppedService()) != null) {
            serviceStopped |= stopped.getComponent().getClassName().equals(mainService.class.getName());
        }
        assertTrue(serviceStopped);
    }

    @Test
    public void job8_overlayDragKeepsItsPlaceAndFollowsTab2FontAndItems() throws Exception {
        View head = ChatHeadService.rootView;
        int x = ChatHeadService.params.x, y = ChatHeadService.params.y;
        long t = SystemClock.uptimeMillis();
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 80, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 80, 0));
        // A drag of +30, -20 pixels moves the overlay by the same amounts.
        assertEquals(x + 30, ChatHeadService.params.x);
        assertEquals(y - 20, ChatHeadService.params.y);
        SettingsFragment tab2 = MainFragActivity.secondFragment;
        SettingsFragment.graphSwitch.setChecked(false); // speed graph off: overlay rebuilt (2902)
        idle(0);
        assertEquals(View.GONE, ChatHeadService.llGraph.getVisibility());
        // The rebuilt overlay keeps the dragged position.
        assertEquals(x + 30, ChatHeadService.params.x); // the rebuilt overlay keeps its place
        driveToTaipei();
        tab2.floatSpeedSeekBar.setProgress(44); // font 60 (2903)
        idle(0);
        // Text size is in pixels, so dividing by density gives back the size that was set.
        assertEquals(60f, ChatHeadService.Index.getTextSize() / host.app.getResources().getDisplayMetrics().density, 0.01);
    }
}
