/*
 * Robolectric tests that run the app's start-up and login chain against the LocalServer held by
 * AppHost, then check what the client ends up with. Each test sets up the server first, such as
 * its versionCode, its events or an account reward, then launches through host. It then polls with
 * AppHost.await until static client state settles: AppSettings.session and status, AppInitializer
 * tasks, mainService.instance and its tracker, and MainFragment's static views. Results are read
 * back through Robolectric shadows of the notification manager, alert dialogs, started activities
 * and the queue of stopped services. Because that state is static and shared, every test ends with
 * host.stop in tearDown.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.evvetra.symelix.activity.MainFragActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.JsonObject;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import app.map.geo.RouteStyle;
import app.ui.MainFragment;
import core.AppInitializer;
import localserver.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import settings.AppSettings;

/** Issue 4: the local server, the protocol and the login chain as mainService's start runs it. */
@RunWith(RobolectricTestRunner.class)
public class LoginChainTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the server only when none is up yet. A server that a test set up beforehand, as
     * loggedInWithEvent does with its events, is then the one the app talks to; after that the
     * helper agrees, grants and launches the main screen.
     */
    private MainFragActivity launch() throws Exception {
        if (host.server == null) {
            host.startServer();
        }
        host.agreeAndGrant();
        return host.launch();
    }

    /**
     * Launches, then blocks until the login chain has finished; it returns the activity only once
     * the condition below holds and fails the test otherwise.
     */
    private MainFragActivity loggedIn() throws Exception {
        MainFragActivity main = launch();
        LocalServer.Account account = host.server.account(AppHost.ACCOUNT);
        // All four must hold at once: the server has issued a non-empty token for the account, the
        // client's session carries that same token, the service is marked ready, and
        // AppInitializer.eventTask is back to null.
        assertTrue(AppHost.await(() -> !account.token.isEmpty() && account.token.equals(AppSettings.session.token)
                && AppSettings.serviceReady && AppInitializer.eventTask == null, 10000));
        return main;
    }

    /**
     * Feeds one GPS fix at the given point, moving at speed 12 with bearing 90 and accuracy 5,
     * through the LocationManager of AppSettings.context, so listeners registered there receive
     * it.
     */
    private static void drive(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with both the wall clock and the elapsed-realtime clock, so it
        // carries the present time on either clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setSpeed(12);
        fix.setBearing(90);
        fix.setAccuracy(5);
        LocationManager lm = (LocationManager) AppSettings.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Every notification currently posted, as the shadow NotificationManager holds them.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing title into the text null instead of throwing, so a comparison
     * simply fails.
     */
    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Drains the shadow application's queue of stopped-service intents. Each getNextStoppedService
     * call removes one, so a second call in the same test returns an empty list.
     */
    private List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(host.app).getNextStoppedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void withGpsOffAtTheStartTheNotificationShowsItASecondLater() throws Exception {
        // GPS is switched off before the login starts.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        loggedIn();
        // Advances the main looper by one second, so work posted with a delay of up to a second
        // runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 must carry the background title with the GPS-off suffix.
        assertEquals("背景執行中 / GPS 未開啟", title(shadowOf(nm).getNotification(2)));
    }

    @Test
    public void loginFillsTheSessionAndTabThreeShowsTheAccountStatusOfTheReply() throws Exception {
        MainFragActivity main = loggedIn();
        // Opening tab three and idling the main looper lets the posted UI updates fill
        // MainFragment's static text views from the login reply.
        main.tabThree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("測速警報 未開通", MainFragment.statusText.getText().toString());
        assertEquals("請觀看廣告或購買以取得效期", MainFragment.volumeText.getText().toString());
        assertEquals(AppHost.ACCOUNT, MainFragment.levelText.getText().toString());
        assertEquals(0, AppSettings.status.remainingSeconds);
        assertTrue(ChatHeadService.Index.getText().toString().startsWith("登入完成"));
    }

    @Test
    public void withoutTheServerTheFailedChecksStillReadyTheServiceWithNoSession() throws Exception {
        // No startServer here, so every request of the chain fails; the chain must still end with
        // the service ready.
        host.agreeAndGrant();
        host.launch();
        assertTrue(AppHost.await(() -> AppSettings.serviceReady && AppInitializer.eventTask == null, 10000));
        // With no reply, the session token stays empty and the status keeps its logging-in title.
        assertEquals("", AppSettings.session.token);
        assertEquals("登入中", AppSettings.status.title);
        assertEquals("偵測網路\n 自動登入中...", ChatHeadService.Index.getText().toString());
    }

    @Test
    public void accountWithoutValidityGetsTheServersNoticeAndTheServiceStopsItself() throws Exception {
        loggedIn();
        // Captured before the fix is fed, so the later self-stop check refers to this service.
        mainService service = mainService.instance;
        // The fix starts the service's request to the server, and the reply ends in the notice
        // checked below.
        drive(25.0477, 121.517);
        assertTrue(AppHost.await(() -> shadowOf(service).isStoppedBySelf(), 10000));
        // Notification id 3 holds the server's notice, both its title and its text.
        Notification notice = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("測速警報天數已用完", title(notice));
        assertEquals("請觀看廣告或購買以延長效期", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The dialog may appear only after the service has stopped, so it is polled as well.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "服務已停止，詳細內容請查看通知".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
    }

    @Test
    public void accountWithValidityGetsEncryptedRowsThatDecryptToTheCamerasNearTheFix() throws Exception {
        // Two ad loads may fill, which is enough for the secondary slot to hold an ad once the
        // login is done.
        RewardedAd.allowFill(2);
        MainFragActivity main = loggedIn();
        assertTrue(AppHost.await(() -> MainFragActivity.firstFragment.secondaryAd != null, 10000));
        main.findViewById(R.id.secondary_ad_link).performClick();
        // Grants one reward of unit "hours" for the ad just shown; remainingSeconds turns positive
        // once the server takes it.
        RewardedAd.earnReward(1, "hours");
        assertTrue(AppHost.await(() -> AppSettings.status.remainingSeconds > 0, 10000));
        mainService service = mainService.instance;
        drive(24.1477, 120.6736);
        // Waits for the service to hold exactly this latitude and for timerTaskSend to be back to
        // null. The exact double comparison works because the same literal reaches both sides
        // unchanged.
        assertTrue(AppHost.await(() -> mainService.latitude == 24.1477 && service.timerTaskSend == null, 10000));
        List<String> labels = new ArrayList<>();
        // The tracker's records are RouteStyle rows; their cameraId values, in order, must be the
        // two cameras near this fix.
        for (Object r : mainService.tracker.records) {
            labels.add(((RouteStyle) r).cameraId);
        }
        assertEquals(List.of("TXG-1", "TXG-2"), labels);
        // sendStatus 0 and no self-stop set this account apart from the one without validity.
        assertEquals(0, service.sendStatus);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void newerVersionCodeBringsTheUpdatePromptWhoseButtonOpensTheStoreAndExits() throws Exception {
        // startServer returns the server, so its versionCode can be raised to 99 before the app
        // checks it.
        host.startServer().versionCode = 99;
        host.agreeAndGrant();
        MainFragActivity main = host.launch();
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", String.valueOf(shadowOf(prompt).getTitle()));
        int[] exit = {-1};
        // System.exit would end the test JVM. For the click, a SecurityManager is installed that
        // allows every permission but throws on exit after recording the status in exit[0]; the
        // old manager is put back in finally.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // exitApp reached System.exit
        } finally {
            System.setSecurityManager(old);
        }
        // exit[0] starts at -1, so 0 shows that exit was really reached, with status 0.
        assertEquals(0, exit[0]);
        // Besides exiting, the button opened the store page for the app's package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.evvetra.symelix", store.getDataString());
        assertEquals("", AppSettings.session.token);
    }

    @Test
    public void newerVersionWithNoMainScreenToAskStillLogsTheServiceIn() throws Exception {
        host.startServer().versionCode = 99;
        host.agreeAndGrant();
        // The boot path needs a saved account and the boot switch; AppSettings.load re-reads the
        // preferences after the commit.
        host.app.getSharedPreferences("Symelix", 0).edit().putString("gaccount", AppHost.ACCOUNT).putBoolean("sw_boot", true).commit();
        AppSettings.load(host.app);
        // The broadcast is delivered by calling onReceive directly, and runServices then runs the
        // services started so far.
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.runServices();
        LocalServer.Account account = host.server.account(AppHost.ACCOUNT);
        assertTrue(AppHost.await(() -> !account.token.isEmpty() && account.token.equals(AppSettings.session.token), 10000));
        // With no main screen, the update prompt is never shown, yet the login still completes.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Adds one event to the server before launch, which keeps a running server, and returns once a
     * notification titled with the event's title is posted. The action string is what the two
     * tests vary.
     */
    private MainFragActivity loggedInWithEvent(String action) throws Exception {
        host.startServer();
        JsonObject event = new JsonObject();
        // The event's fields are a serial, the s_gmt and e_gmt times, a title, a description and
        // the action.
        event.addProperty("sn", 1);
        event.addProperty("s_gmt", "2026-12-01 00:00");
        event.addProperty("e_gmt", "2026-12-31 23:59");
        event.addProperty("event_title", "系統公告");
        event.addProperty("event_disc", "伺服器維護");
        event.addProperty("event_action", action);
        host.server.events.add(event);
        MainFragActivity main = launch();
        assertTrue(AppHost.await(() -> notifications().stream().anyMatch(n -> title(n).equals("系統公告")), 10000));
        return main;
    }

    @Test
    public void blockAppEventIsAnnouncedAndStopsBothServices() throws Exception {
        loggedInWithEvent("block_app");
        // block_app must stop both the main and the chat-head service, clear the session and show
        // a dialog titled with the event.
        List<String> stopped = stoppedServices();
        assertTrue(stopped.contains(mainService.class.getName()) && stopped.contains(ChatHeadService.class.getName()));
        assertEquals("", AppSettings.session.token);
        assertEquals("系統公告", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void plainEventIsAnnouncedAndTheServicesKeepRunning() throws Exception {
        // An empty action only announces: the notification text ends with the event's description,
        // nothing is stopped and the session stays.
        loggedInWithEvent("");
        assertTrue(notifications().stream().anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("伺服器維護")));
        assertTrue(stoppedServices().isEmpty());
        assertFalse(AppSettings.session.token.isEmpty());
    }
}
