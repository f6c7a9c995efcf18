/*
 * Shared setup for the tab tests: reset puts static app state and the ad and media stubs back to a
 * known start before each test, and start brings up the server, agrees, grants, launches the main
 * screen and waits for the login before clicking a tab. waitFor is the one wait used everywhere;
 * it moves the Robolectric main looper on in 50 ms steps, so callbacks posted there by the billing
 * stub and the app run. The other helpers read the server's account, the next started activity and
 * the latest dialog, and exits catches System.exit.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ui.MainSettingsFragment;
import com.evvetra.symelix.activity.MainFragActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.AppInitializer;
import localserver.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import settings.AccountStatus;
import settings.AppSettings;
import util.AppHelpers;

/** Issue 6: the four tabs as the app reaches them (policy agreed, account chosen, permissions granted, logged in). */
public abstract class TabsTestBase {
    /**
     * One hour in milliseconds; StatusTabTest builds its 300-day validity bound from it.
     */
    static final long HOUR = 3600_000L;
    final AppHost host = new AppHost();
    /**
     * Every media source the app prepares, in order, as recorded by the provider set in reset.
     */
    final List<DataSource> played = new ArrayList<>();
    MainFragActivity main;
    MainSettingsFragment tab;

    @Before
    public void reset() {
        // All of these are static, so without this a test would start with whatever the previous
        // one left behind.
        AppSettings.status = new AccountStatus();
        AppInitializer.twoHourRewardTask = AppInitializer.tomorrowRewardTask = null;
        mainService.stateHolder = null;
        RewardedAd.allowFill(0);
        RewardedAd.dismiss();
        // Each prepared source is recorded and reported as 100 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(100, 0); });
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The main screen logged in to the local server; tabClick 0..3 then shows that tab. */
    void start(int tabClick) throws Exception {
        host.startServer();
        host.agreeAndGrant();
        main = host.launch();
        tab = MainFragActivity.firstFragment;
        // Login counts as finished once the status title carries this prefix.
        assertTrue(waitFor(() -> AppSettings.status.title.startsWith("測速警報"), 10000));
        // Drops every activity started so far, so later next() calls see only what the test itself
        // caused.
        while (next() != null) {
            // the account chooser asked at the start
        }
        // Any index outside 0..3 throws ArrayIndexOutOfBoundsException before any tab is clicked.
        new TextView[]{main.tabOne, main.tabTwo, main.tabThree, main.tabFour}[tabClick].performClick();
    }

    /** Like AppHost.await, but the main looper's clock moves on too (the login waits a second). */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // For 5000 ms the loop may run 15 s; each pass runs 50 ms of looper time before checking,
        // then sleeps 20 ms, and false comes only after the real deadline.
        long end = System.currentTimeMillis() + 3 * millis; // slow machines get three times the time
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    LocalServer.Account account() {
        return host.server.account(AppHost.ACCOUNT);
    }

    void stopServer() {
        host.server.stop();
        // Leaving server null makes later account() calls throw NullPointerException.
        host.server = null;
    }

    DataSource raw(int id) {
        // Lets tests compare a raw resource with the entries recorded in played.
        return DataSource.toDataSource(host.app, AppHelpers.rawUri(id));
    }

    Intent next() {
        // Null once every started activity has been taken.
        return shadowOf(main).getNextStartedActivity();
    }

    static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    static String dialogText() {
        // Throws NullPointerException when no dialog was shown or it has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs a click that ends the app; true when it reached System.exit (stopped there). */
    @SuppressWarnings("removal")
    static boolean exits(Runnable click) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Granting every permission is what lets the finally block put the old manager back;
            // only exit is refused.
            @Override public void checkPermission(java.security.Permission p) { }
            // System.exit then throws instead of ending the JVM, so the click stops there and
            // exits returns true.
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            click.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
