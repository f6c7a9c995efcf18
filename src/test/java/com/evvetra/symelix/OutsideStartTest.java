/*
 * Drives the app's outside entry points under Robolectric and checks which services each one
 * starts or stops: the boot, power and Bluetooth receiver, the launcher shortcut activities, the
 * home-screen widget and the push messaging service. Every test shares one AppHost, which holds
 * the application context, a fake server and the launched main activity. Tests that need a
 * signed-in session call startServer, agreeAndGrant and launch, in that order, before sending any
 * intents. Preferences are written straight into the "Symelix" file. Started and stopped services
 * are read back from the shadow application's queues, which are consumed in order.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvetra.symelix.activity.ClickShortCutActivity;
import com.evvetra.symelix.activity.CreateShortCutActivity;

import java.util.ArrayList;

import bluetooth.BluetoothDeviceItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import profile.ProfileCallbackAdapter;
import settings.AppSettings;

/** Issue 8: what the system, the launcher and the push service start. */
@RunWith(RobolectricTestRunner.class)
public class OutsideStartTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so a launched host does not keep running
        // into the next test.
        host.stop();
    }

    /**
     * The account is written along with both switches. commit writes synchronously, so a receiver
     * called on the next line sees the new values.
     */
    private void savePrefs(boolean boot, boolean power) {
        host.app.getSharedPreferences("Symelix", 0).edit().putString("gaccount", AppHost.ACCOUNT)
                .putBoolean("sw_boot", boot).putBoolean("sw_power_connect", power).commit();
    }

    /**
     * Each call takes the oldest recorded start off the queue, so repeated calls walk through
     * starts in order, and null means none are left.
     */
    private Intent nextStartedService() {
        return shadowOf(host.app).getNextStartedService();
    }

    @Test
    public void bootAndChargerStartTheServiceOnlyWithTheirSwitchOn() {
        // With boot on and power off, a locked-boot broadcast starts mainService and a
        // power-connected broadcast starts nothing.
        savePrefs(true, false);
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertEquals(mainService.class.getName(), nextStartedService().getComponent().getClassName());
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(nextStartedService());
        // A blank account blocks the start even though boot is still switched on.
        host.app.getSharedPreferences("Symelix", 0).edit().putString("gaccount", "").commit();
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStartedService());
    }

    @Test
    public void aStartFromOutsideNeverStopsARunningService() throws Exception {
        host.startServer();
        host.agreeAndGrant();
        host.launch();
        // The service is already running from launch, and both switches are now on.
        savePrefs(true, true);
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new BootReceiver().onReceive(host.app, new Intent(Intent.ACTION_POWER_CONNECTED));
        host.runServices();
        // No stop is recorded and the static handler is still set, so the receiver's starts left
        // the running service alone.
        assertNull(shadowOf(host.app).getNextStoppedService());
        assertNotNull(mainService.handler);
    }

    @Test
    public void rememberedBluetoothDeviceStartsOnConnectAndStopsOnDisconnect() throws Exception {
        host.startServer();
        host.agreeAndGrant();
        host.launch();
        ArrayList<BluetoothDeviceItem> list = new ArrayList<>();
        BluetoothDeviceItem car = new BluetoothDeviceItem();
        car.address = "00:11:22:33:44:55";
        list.add(car);
        // Saves the car as the only remembered trigger device.
        new ProfileCallbackAdapter(host.app).saveTriggers(list);
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        // A device that is not in the trigger list disconnects, and nothing is stopped.
        new BootReceiver().onReceive(host.app, new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        assertNull(shadowOf(host.app).getNextStoppedService());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(car.address);
        new BootReceiver().onReceive(host.app, new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // When the remembered device disconnects, mainService is stopped first and ChatHeadService
        // second.
        assertEquals(mainService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ChatHeadService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        // The host is stopped and its service list cleared, so the later connect is checked
        // against a state with nothing running.
        host.stop();
        host.services.clear();
        new BootReceiver().onReceive(host.app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertEquals(mainService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortcutStartsTheServiceOrStopsEverything() throws Exception {
        // With no account, the shortcut shows a toast and starts nothing.
        host.app.getSharedPreferences("Symelix", 0).edit().putString("gaccount", "").commit();
        Robolectric.buildActivity(ClickShortCutActivity.class).setup();
        assertNull(nextStartedService());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("尚未登入帳號"));

        host.startServer();
        host.agreeAndGrant();
        host.launch();
        // Waits up to 10 seconds for login to leave a token of at least 16 characters, so the
        // shortcut sees a live session.
        assertTrue(AppHost.await(() -> AppSettings.session.token.length() >= 16, 10000));
        // With a session, the shortcut turns everything off: it stops both services, empties the
        // token, and finishes both itself and the main activity.
        Activity shortcut = Robolectric.buildActivity(ClickShortCutActivity.class).setup().get();
        assertEquals(mainService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ChatHeadService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", AppSettings.session.token);
        assertTrue(shortcut.isFinishing() && host.main.isFinishing());
    }

    @Test
    public void launcherCreateShortcutGetsTheToggleShortcut() {
        // The launcher's create-shortcut request is answered with RESULT_OK and a result intent,
        // and the activity finishes at once.
        Activity create = Robolectric.buildActivity(CreateShortCutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        assertNotNull(result);
        assertTrue(create.isFinishing());
    }

    @Test
    public void widgetTapIsQueuedAsWorkThatTogglesLikeTheShortcut() {
        // A widget click is queued as a job with id 10111 instead of being handled inside the
        // broadcast.
        new MyAppWidget().onReceive(host.app, new Intent("com.evvetra.symelix.widgets.click"));
        JobScheduler jobs = (JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(10111));
        // The queued work is run directly. It opens ClickShortCutActivity, so a widget tap toggles
        // the same way the shortcut does.
        WidgetClickJobIntentService work = Robolectric.buildService(WidgetClickJobIntentService.class).create().get();
        work.onHandleWork(new Intent().putExtra("ACTION_CLICK", "com.evvetra.symelix.widgets.click"));
        assertEquals(ClickShortCutActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    private void push(Bundle data) {
        // The bundle reaches the service as the extras of its start intent; startCommand passes
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    private static boolean shown(NotificationManager nm, String text) {
        // Matches on the exact notification text. String.valueOf turns a missing text into "null"
        // instead of throwing.
        for (android.app.Notification n : shadowOf(nm).getAllNotifications())
            if (text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) return true;
        return false;
    }

    /**
     * Builds a data payload with the message type under iWhat, the addressed account under
     * toGaccount and the text under strObj.
     */
    private static Bundle data(String what, String to, String text) {
        Bundle b = new Bundle();
        b.putString("iWhat", what);
        b.putString("toGaccount", to);
        b.putString("strObj", text);
        return b;
    }

    @Test
    public void pushMessagesAreShownOrReloadTheQnaTabAndNewTokensAreUploaded() throws Exception {
        host.startServer();
        host.agreeAndGrant();
        host.launch();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle note = new Bundle();
        note.putString("notification.body", "hello");
        push(note); // each message draws a random id, and a later one that draws the same replaces it
        assertTrue(shown(nm, "hello"));
        push(data("8015", AppHost.ACCOUNT, "notice"));
        assertTrue(shown(nm, "notice"));
        // A message addressed to a different account must not produce a notification.
        push(data("8015", "someone@else", "not mine"));
        assertFalse(shown(nm, "not mine"));
        // A 7894 message shows a notification while the fourth tab is not open.
        push(data("7894", AppHost.ACCOUNT, "reply while the tab is hidden"));
        assertTrue(shown(nm, "reply while the tab is hidden"));

        // Opens the fourth tab and waits for its list to load, giving a baseline size.
        host.main.tabFour.performClick();
        assertTrue(AppHost.await(() -> !app.ui.LogListFragment.items.isEmpty(), 10000));
        // Adds one question on the server, so a reload should grow the list by exactly one.
        host.server.account(AppHost.ACCOUNT).questions.add(new com.google.gson.JsonParser().parse("{\"viewType\":0,\"content\":\"new\",\"lDNT\":1}").getAsJsonObject());
        int shown = app.ui.LogListFragment.items.size();
        // The same message type with the tab open reloads the list instead of posting a
        // notification.
        push(data("7894", AppHost.ACCOUNT, "reply while the tab is shown"));
        assertTrue(AppHost.await(() -> app.ui.LogListFragment.items.size() == shown + 1, 10000));
        assertFalse(shown(nm, "reply while the tab is shown"));

        // A new-token intent must be stored locally under fcmToken and then uploaded as the
        // account's regId on the server.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-123")).create().startCommand(0, 1);
        assertEquals("token-123", host.app.getSharedPreferences("Symelix", 0).getString("fcmToken", ""));
        assertTrue(AppHost.await(() -> "token-123".equals(host.server.account(AppHost.ACCOUNT).regId), 10000));
    }
}
