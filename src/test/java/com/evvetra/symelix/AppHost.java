/*
 * Drives the app as the Android host would: it resets the app's static state, runs a local server
 * on the configured port, grants consent and permissions, launches the main screen, answers its
 * account chooser and creates every service the app requests. Tests call the steps in order
 * (construct, startServer, agreeAndGrant, launch) and call stop in teardown, which destroys the
 * services, stops the server and resets the statics again.
 */
package com.evvetra.symelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evvetra.symelix.activity.MainFragActivity;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** Does what the Android host does for the app in tests: the server, prompts, permissions and services. */
public final class AppHost {
    /**
     * The name the account chooser returns, and the key tests use to read that account's data from
     * the server.
     */
    public static final String ACCOUNT = "driver@example.com";
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service runServices built, kept so that stop can destroy them.
     */
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    public LocalServer server;
    public MainFragActivity main;
    /** The main screen's lifecycle, to pause and resume it as the system would. */
    public ActivityController<MainFragActivity> controller;

    public AppHost() {
        freshProcess();
    }

    /** Statics outlive a test in Robolectric's shared sandbox; a new process starts with these. */
    public static void freshProcess() {
        // Each value is what a cold start holds: no token, no pending start-up tasks, position
        // (0,0) and GPS status 3.
        settings.AppSettings.session.token = "";
        settings.AppSettings.status = new settings.AccountStatus();
        settings.AppSettings.serviceReady = false;
        core.AppInitializer.versionTask = null;
        core.AppInitializer.loginTask = null;
        core.AppInitializer.eventTask = null;
        core.AppInitializer.regIdTask = null;
        core.AppInitializer.twoHourRewardTask = null;
        core.AppInitializer.tomorrowRewardTask = null;
        mainService.latitude = mainService.longitude = 0;
        mainService.gps_status = 3;
        MainFragActivity.handler = null;
        // The rewarded-ad class is reset as well: zero fills allowed and any shown ad closed.
        com.google.android.gms.ads.rewarded.RewardedAd.allowFill(0);
        com.google.android.gms.ads.rewarded.RewardedAd.dismiss();
    }

    /** Starts the local server on the port of the app's server setting. */
    public LocalServer startServer() throws Exception {
        String url = app.getString(R.string.server_url);
        // The port is the text after the last colon of server_url, e.g. a URL ending in :8080
        // gives 8080, so server_url must end with its port.
        server = LocalServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), "stubs/localserver/seed.json");
        return server;
    }

    public void stop() {
        // Services are destroyed before the server stops, then the statics are reset so the next
        // test starts from nothing.
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        if (server != null) {
            server.stop();
        }
        freshProcess();
    }

    /** Policy agreed and every permission the app asks for granted, as the user would. */
    public void agreeAndGrant() {
        // commit writes synchronously, so the flag is stored before the main screen reads it.
        app.getSharedPreferences("Symelix", 0).edit().putBoolean("bAgreePrivacyPolicy", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Launches the main screen, answers the account chooser and creates the services the app starts. */
    public MainFragActivity launch() {
        // setup runs create, start and resume, so the screen is showing and has already asked for
        // an account.
        ActivityController<MainFragActivity> c = Robolectric.buildActivity(MainFragActivity.class).setup();
        controller = c;
        main = c.get();
        // The chooser is the activity started for a result. Answering RESULT_OK with the account
        // name is what a user's pick delivers.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        runServices();
        return main;
    }

    /** Creates and starts every service the app asked for, until none is pending. */
    public void runServices() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // Only two service classes are expected: any intent not naming ChatHeadService builds
            // mainService.
            Class<? extends Service> cls = next.getComponent().getClassName().equals(ChatHeadService.class.getName())
                    ? ChatHeadService.class : mainService.class;
            // startId counts up from 1. A started service may request another one, which a later
            // pass of the loop picks up.
            services.add(Robolectric.buildService(cls, next).create().startCommand(0, services.size() + 1));
        }
        // Runs what the services posted to the main looper while starting.
        ShadowLooper.idleMainLooper();
    }

    /** Lets background tasks and the main looper run until the condition holds or the time is up. */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        // Example: millis 10000 waits up to 30 s of real time.
        long end = System.currentTimeMillis() + 3 * millis; // slow machines get three times the time
        while (System.currentTimeMillis() < end) {
            // Each pass lets 20 ms of looper time pass and checks the condition. It then sleeps 20
            // ms of real time so background threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
