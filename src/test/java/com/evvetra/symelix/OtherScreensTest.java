/*
 * Robolectric tests for the app's secondary screens, each reached the way the app reaches it. A
 * click or long press on a tab of MainFragActivity starts an activity, started() takes that intent
 * from the shadow application, and open() builds the activity from it. Helpers build the inputs
 * the screens read: drive-log files in the files folder (glog, rec), report and history rows added
 * to the LocalServer account (report, period), and bonded Bluetooth devices on the shadow adapter.
 * Layout helpers measure views so list rows and seek bars exist to be tapped. idle and
 * AppHost.await let posted and background work finish before the checks run.
 */
package com.evvetra.symelix;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import app.ui.MainFragment;
import bluetooth.BluetoothDeviceItem;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evvetra.symelix.activity.*;
import com.evvetra.symelix.activity.ver.VerDeatilActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import profile.ProfileCallbackAdapter;
import settings.AppSettings;
import util.AppHelpers;

/** Issue 7: the other screens, each opened from where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Time of the first record in the drive logs built below; later records add 1000 per step, so
     * the map's clock moves in one-second steps from it.
     */
    static final long T0 = 1714609800000L; // 08:30:00 in GMT+8
    /**
     * Addresses of the two bonded devices that the Bluetooth test names.
     */
    static final String CAR = "00:11:22:33:44:55", WATCH = "66:77:88:99:AA:BB";
    /**
     * A fresh AppHost for every test, stopped in tearDown.
     */
    final AppHost host = new AppHost();

    @Before
    public void sounds() {
        // Every data source reports duration 100 and preparation delay 0, so the players the level
        // page creates can prepare and play inside the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    MainFragActivity start() throws Exception {
        // The server, the agreement and the permissions are all in place before the main screen
        // launches.
        host.startServer();
        host.agreeAndGrant();
        return host.launch();
    }

    /** The newest activity the app started of this class. */
    Intent started(Class<?> cls) {
        // The whole queue is drained, so a later call sees only activities started after this one.
        // Intents without a component, such as implicit view intents, are skipped.
        Intent i, found = null;
        while ((i = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (found == null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        // Fails with the class name when no such activity was started.
        assertNotNull(cls.getName(), found);
        return found;
    }

    <T extends Activity> T open(Class<T> cls) { return Robolectric.buildActivity(cls, started(cls)).setup().get(); }

    /**
     * A view looked up by id inside a fragment's own view.
     */
    static View tab(androidx.fragment.app.Fragment f, int id) { return f.getView().findViewById(id); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static void layout(View v, int w, int h) {
        // Exact measure specs, then a layout at the origin, give the view a real size. A ListView
        // then builds its rows for getChildAt, and a seek bar can map a touch x to progress.
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
    }

    static String dialogMessage() {
        // The message TextView of the latest dialog, read by its framework id, which both
        // framework and appcompat alert dialogs use.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A drive log in the files folder, one record a line as GpsTracker writes them. */
    File glog(String name, String... lines) throws Exception {
        File f = new File(host.app.getFilesDir(), name);
        try (FileWriter w = new FileWriter(f)) {
            // Records are joined by newlines, and the file ends with one.
            w.write(String.join("\n", lines) + "\n");
        }
        return f;
    }

    static String rec(long t, double lat, double lng, int speed, int bearing) {
        // Locale.US keeps the decimal point a dot whatever the default locale. For example,
        // rec(T0, 24.1, 120.6, 50, 90) gives 1714609800000,24.100000,120.600000,50,90.
        return String.format(Locale.US, "%s,%.6f,%.6f,%d,%d", String.valueOf(t), lat, lng, speed, bearing);
    }

    /**
     * The centre of the map's visible region stands for where the camera points.
     */
    static LatLng camera(GoogleMap map) { return map.getProjection().getVisibleRegion().latLngBounds.getCenter(); }

    @Test
    public void levelPageShowsSavedLevelsSavesAChoiceAndPlaysATappedSound() throws Exception {
        // Saved before start, so the level page opens with F2 already at 3.
        host.app.getSharedPreferences("Symelix", 0).edit().putInt("levelF2", 3).commit();
        start();
        // The level page is opened from tab two, as the app does it.
        tab(MainFragActivity.secondFragment, R.id.tv_each_level).performClick();
        EachLevelActivity page = open(EachLevelActivity.class);
        assertEquals(3, page.levelSpinnerF2.getSelectedIndex());

        // The popup hides the selected level (0), so its row 4 is level 5.
        page.levelSpinnerD1.getListView().performItemClick(null, 4, 4);
        assertEquals(5, page.levelSpinnerD1.getSelectedIndex());
        assertEquals(5, AppSettings.prefs.getInt("levelD1", -1));

        ListView sounds = page.listView;
        // Tall enough that every row is built and can be clicked.
        layout(sounds, 480, 4000);
        assertTrue(shadowOf(sounds).performItemClick(2));
        assertTrue(page.mediaPlayer.isPlaying());
        // The player's source is the raw resource in levelResIds at the tapped row.
        assertEquals(DataSource.toDataSource(host.app, AppHelpers.rawUri((Integer) page.levelResIds.get(2))),
                shadowOf(page.mediaPlayer).getDataSource());
        // The row's GIF loads asynchronously, so each poll lays the list out again to pick up the
        // updated row view before checking its drawable.
        assertTrue(AppHost.await(() -> {
            layout(sounds, 480, 4000);
            return ((ImageView) sounds.getChildAt(2).findViewById(R.id.main5_imageView)).getDrawable() instanceof GifDrawable;
        }, 10000));
        // Tapping the playing row again stops it and resets playingIndex to -1.
        shadowOf(sounds).performItemClick(2);
        assertFalse(page.mediaPlayer.isPlaying());
        assertEquals(-1, page.playingIndex);
        shadowOf(sounds).performItemClick(0); // row 0 is "none": nothing plays
        assertFalse(page.mediaPlayer.isPlaying());

        page.findViewById(R.id.tv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void levelPageReleasesEachPlayerItIsDoneWithAndItsFocusWhenClosed() throws Exception {
        start();
        tab(MainFragActivity.secondFragment, R.id.tv_each_level).performClick();
        ActivityController<EachLevelActivity> c = Robolectric.buildActivity(EachLevelActivity.class, started(EachLevelActivity.class)).setup();
        EachLevelActivity page = c.get();
        List<MediaPlayer> created = new ArrayList<>();
        // Records every MediaPlayer created from here on, to count them and check the first one's
        // state.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
        layout(page.listView, 480, 4000);
        shadowOf(page.listView).performItemClick(2);
        shadowOf(page.listView).performItemClick(3); // another level while the first plays
        // The second tap creates a second player, and the first one ends in END, released rather
        // than left playing.
        assertEquals(2, created.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());

        AppSettings.androidAutoAudio = true; // the data-source setting: the level asks for focus
        shadowOf(page.listView).performItemClick(2);
        assertTrue(page.mediaPlayer.isPlaying());
        // Destroying the page must abandon audio focus with the same listener that it requested
        // focus with.
        c.pause().stop().destroy();
        assertSame(page.focusListener, shadowOf(host.app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void bluetoothManagerListsBothGroupsTogglesADeviceAndClearsAll() throws Exception {
        start();
        // BLUETOOTH_CONNECT is granted so the page may read the bonded devices.
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice(CAR), watch = adapter.getRemoteDevice(WATCH);
        shadowOf(car).setName("Car kit");
        shadowOf(watch).setName("Watch");
        // Two bonded devices make the second group count 2 before anything is remembered.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(car, watch)));

        tab(MainFragActivity.secondFragment, R.id.tv_bt_manager).performClick();
        BtMgrActivity page = open(BtMgrActivity.class);
        // headers() gives the two group headers with their counts: none remembered, two connected
        // before.
        assertEquals("已連動(0) 先前連接的裝置(2)", headers(page));

        // Tapping the unremembered row remembers the device. The first count rises to 1 and the
        // device is saved, while it also stays in the second group.
        tap(page, rowOf(page, CAR, false)); // a bonded device is remembered and saved
        assertEquals("已連動(1) 先前連接的裝置(2)", headers(page));
        assertEquals(CAR, saved().get(0).address);
        // A new page reads the saved device back, so the count survives reopening.
        page = Robolectric.buildActivity(BtMgrActivity.class).setup().get(); // opened again
        assertEquals("已連動(1) 先前連接的裝置(2)", headers(page));
        tap(page, rowOf(page, CAR, true)); // a remembered device is forgotten
        assertEquals(0, saved().size());

        // Remembering the watch and then clearing must ask first; confirming empties both the
        // saved list and the first group.
        tap(page, rowOf(page, WATCH, false));
        page.findViewById(R.id.tv_clear).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要清除全部已連動的裝置？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, saved().size());
        assertEquals("已連動(0) 先前連接的裝置(2)", headers(page));
    }

    /**
     * Passes the row index as both position and id.
     */
    static void tap(BtMgrActivity page, int row) { page.deviceListView.performItemClick(null, row, row); }

    /**
     * Reads the saved devices from storage again through a fresh ProfileCallbackAdapter on every
     * call.
     */
    List<BluetoothDeviceItem> saved() { return new ProfileCallbackAdapter((android.content.Context) host.app).loadTriggers(); }

    /** The header texts, without the app's name. */
    static String headers(BtMgrActivity page) {
        // Each header adds a space and its name, cut by the regex so that any text between the
        // leading group word and the first "(" is dropped; trim removes the first space. Two
        // headers give, for example, 已連動(1) 先前連接的裝置(2).
        String h = "";
        for (Object o : page.listItems) {
            h += ((BluetoothDeviceItem) o).header ? " " + ((BluetoothDeviceItem) o).name.replaceFirst("^已連動[^(]*", "已連動") : "";
        }
        return h.trim();
    }

    static int rowOf(BtMgrActivity page, String address, boolean remembered) {
        // A remembered device appears in both groups, so the selected flag picks its row in the
        // right group; header rows are skipped.
        for (int i = 0; i < page.listItems.size(); i++) {
            BluetoothDeviceItem d = (BluetoothDeviceItem) page.listItems.get(i);
            if (!d.header && address.equals(d.address) && d.selected == remembered) {
                return i;
            }
        }
        // When no row matches, the test fails with the address.
        throw new AssertionError(address);
    }

    @Test
    public void bluetoothOffToastsAndARefusedPermissionLeavesOnlyTheWayBack() {
        // Bluetooth is off and the permission denied before the page is built directly, without
        // the main screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(host.app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BtMgrActivity page = Robolectric.buildActivity(BtMgrActivity.class).setup().get();
        assertEquals("藍牙未啟用，無法獲取先前連接的裝置清單", ShadowToast.getTextOfLatestToast());
        // The page asks for BLUETOOTH_CONNECT alone, with request code 4641, and builds no adapter
        // while it waits.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(4641, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked.requestedPermissions));
        assertNull(page.adapter);

        // -1 is PackageManager.PERMISSION_DENIED; the negative button of the refusal dialog
        // finishes the page.
        page.onRequestPermissionsResult(4641, asked.requestedPermissions, new int[] {-1});
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未獲得藍芽設備訪問的權限", shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void driveLogListShowsLogsNewestFirstAndOpensTheTappedOne() throws Exception {
        String a = rec(T0, 24.1, 120.6, 50, 90), b = rec(T0 + 1000, 24.101, 120.601, 52, 95);
        // Two logs hold the same two records; the second file's name carries a status suffix after
        // its numbers.
        glog("2024_05_02_083000_123.glog", a, b);
        glog("2024_05_03_090000_456_net_err.glog", a, b);
        glog("2024_05_04_100000_789.glog", T0 + ",0,0,0,0"); // 50 bytes or less: left out
        start();
        // A long press on the account label in tab one opens the drive log list.
        MainFragActivity.firstFragment.accountLabel.performLongClick();
        GlogListActivity list = open(GlogListActivity.class);
        // Only the two logs above the size limit are listed, the one with the later name first.
        assertEquals(2, list.logFiles.size());
        File newest = (File) list.logFiles.get(0);
        assertEquals("2024_05_03_090000_456_net_err.glog", newest.getName());
        View row = list.adapter.getView(0, null, list.listView);
        // The row's title is the time taken from the file name, the suffix becomes the status, and
        // the size is formatted as the platform formats it.
        assertEquals("2024-05-03 09:00:00", text(row, R.id.main2_lv_logName));
        assertEquals("net_err", text(row, R.id.main2_lv_status));
        assertEquals(android.text.format.Formatter.formatShortFileSize(list, newest.length()), text(row, R.id.main2_lv_logLimit));

        // Tapping row 1 opens the map with that row's title and File extra, and that row is then
        // drawn bold.
        list.listView.performItemClick(null, 1, 1);
        Intent map = started(GlogMapActivity.class);
        assertEquals("2024-05-02 08:30:00", map.getStringExtra("title"));
        assertEquals(list.logFiles.get(1), map.getSerializableExtra("File"));
        TextView name = list.adapter.getView(1, null, list.listView).findViewById(R.id.main2_lv_logName);
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
    }

    /** The map screen as the drive-log list opens it for this file. */
    GlogMapActivity openMap(File file) {
        // A new list is built on each call, so a file written just before is listed. Clicking at
        // the file's index starts the map, and idle lets the track load that was posted to the
        // main looper run.
        GlogListActivity list = Robolectric.buildActivity(GlogListActivity.class).setup().get();
        list.listView.performItemClick(null, list.logFiles.indexOf(file), 0);
        GlogMapActivity map = open(GlogMapActivity.class);
        idle();
        return map;
    }

    @Test
    public void trackMapDrawsSegmentsFitsTheCameraAndPlaysAtTheChosenSpeed() throws Exception {
        GlogMapActivity page = openMap(glog("2024_05_02_083000_123.glog", rec(T0, 24.1, 120.6, 50, 90), rec(T0 + 1000, 24.101, 120.601, 52, 95),
                (T0 + 2000) + ",0,0,0,0", rec(T0 + 3000, 24.102, 120.602, 40, 100), rec(T0 + 4000, 24.103, 120.603, 45, 110)));
        GoogleMap map = page.map;
        assertEquals(2, map.polylines.size());
        assertEquals(Arrays.asList(new LatLng(24.1, 120.6), new LatLng(24.101, 120.601)), map.polylines.get(0).getPoints());
        // Fitted to the track, the centre latitude is (24.1 + 24.103) / 2 = 24.1015.
        assertEquals(24.1015, camera(map).latitude, 1e-6); // fitted to the track
        assertEquals(new LatLng(24.1, 120.6), page.oMarker.getPosition());
        assertEquals(90f, page.oMarker.getRotation(), 0f);
        assertEquals("08:30:00", page.textTime.getText().toString());
        // The four drawable points give indexes 0 to 3; the zero record is not one of them.
        assertEquals(3, page.progressBar.getMax());

        // The speed button steps through 2x, 4x, 8x and 16x here, and later wraps back to 1x.
        for (String label : new String[] {"2x", "4x", "8x", "16x"}) {
            page.nextButton.performClick();
            assertEquals(label, page.nextButton.getText().toString());
        }
        assertEquals(">", page.previousButton.getText().toString()); // opens paused
        page.previousButton.performClick(); // play
        // At 16x one step takes 1000 / 16 = 62 ms, so idling that long moves playback exactly one
        // point, to index 1, one second past the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 16));
        assertEquals(1, page.playIndex);
        assertEquals(new LatLng(24.101, 120.601), page.oMarker.getPosition());
        assertEquals("08:30:01", page.textTime.getText().toString());
        page.previousButton.performClick(); // pause
        assertEquals(">", page.previousButton.getText().toString());
        // While paused, ten seconds of idling move nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, page.playIndex);

        // Dragging the seek bar while playing holds playback, then moves marker, time and camera.
        page.previousButton.performClick();
        layout(page.progressBar, 1000, 60);
        // On a bar 1000 wide, a press at x 500 holds playback and shows the hold sign; lifting at
        // x 999 seeks to the last index, 3.
        page.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 30, 0));
        assertEquals("Ｏ", page.previousButton.getText().toString());
        page.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 999, 30, 0));
        assertEquals(3, page.playIndex);
        assertEquals("II", page.previousButton.getText().toString());
        assertEquals(new LatLng(24.103, 120.603), page.oMarker.getPosition());
        assertEquals(110f, page.oMarker.getRotation(), 0f);
        // Index 3 is the record at T0 + 4000, so the clock reads four seconds past the start and
        // the camera centres on that point.
        assertEquals("08:30:04", page.textTime.getText().toString());
        assertEquals(new LatLng(24.103, 120.603), camera(map));

        // From 16x the speed wraps back to 1x.
        page.nextButton.performClick();
        assertEquals("1x", page.nextButton.getText().toString());
    }

    @Test
    public void trackMapDrawsPointsSouthAndWestOfZero() throws Exception {
        // Negative latitudes and longitudes are read and drawn as given.
        GlogMapActivity page = openMap(glog("2024_05_05_083000_123.glog", rec(T0, -33.45, -70.66, 50, 90), rec(T0 + 1000, -33.451, -70.661, 52, 95)));
        assertEquals(Arrays.asList(new LatLng(-33.45, -70.66), new LatLng(-33.451, -70.661)), page.map.polylines.get(0).getPoints());
        assertEquals(new LatLng(-33.45, -70.66), page.oMarker.getPosition());
    }

    @Test
    public void trackMapExplainsLogsItCannotDraw() throws Exception {
        // off is an all-zero record; p is a valid point.
        String off = T0 + ",0,0,0,0", p = rec(T0 + 1000, 24.1, 120.6, 0, 90);
        // The cases are no valid point, one valid point, and two valid points at the same place;
        // told holds the message each case must show.
        String[][] logs = {{off, off, off}, {off, p, off}, {rec(T0, 24.1, 120.6, 0, 90), p}};
        String[] told = {"軌跡紀錄點，應該是發生異常了(0167)", "紀錄只有一個點，無法畫出軌跡(至少兩個點)", "紀錄都在同一個座標點，無法畫出軌跡(至少兩個點)"};
        for (int i = 0; i < logs.length; i++) {
            GlogMapActivity page = openMap(glog("2024_05_0" + (i + 1) + "_083000_123.glog", logs[i]));
            assertEquals(told[i], dialogMessage());
            // The info panel stays hidden when no track is drawn.
            assertEquals(View.GONE, page.infoLayout.getVisibility());
        }

        // A file gone before it is read: an error whose OK closes the screen.
        Intent gone = new Intent(host.app, GlogMapActivity.class).putExtra("title", "x").putExtra("File", new File(host.app.getFilesDir(), "gone.glog"));
        GlogMapActivity page = Robolectric.buildActivity(GlogMapActivity.class, gone).setup().get();
        idle();
        assertEquals("軌跡紀錄 載入異常(057)", dialogMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    static JsonObject report(String sn, String lat, String lng) {
        JsonObject r = new JsonObject();
        // All values, even the coordinates, are strings; the title's last digit is the serial.
        String[] kv = {"sn", sn, "title", "2024-05-02 08:3" + sn, "lat", lat, "lng", lng,
            "alt", "100.0", "speed", "50", "bearing", "90", "note", "", "type", "未分類"};
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty(kv[i], kv[i + 1]);
        }
        return r;
    }

    ReportListActivity openReports(JsonObject... reports) throws Exception {
        start();
        // Reports are added after start but before the list opens, so the list's first load
        // returns them.
        host.server.account(AppHost.ACCOUNT).reports.addAll(Arrays.asList(reports));
        tab(MainFragActivity.firstFragment, R.id.subtitle_about).performLongClick();
        ReportListActivity page = open(ReportListActivity.class);
        // Waits for the list's load to set its adapter, then idles so the posted UI work runs.
        assertTrue(AppHost.await(() -> page.reportAdapter != null, 10000));
        idle();
        return page;
    }

    /**
     * Waits until the page's report task is back to null.
     */
    static void done(ReportListActivity page) throws Exception { assertTrue(AppHost.await(() -> page.reportTask == null, 10000)); }

    @Test
    public void reportListChangesStatusSavesANoteDeletesAndOpensTheMap() throws Exception {
        ReportListActivity page = openReports(report("1", "24.150000", "120.650000"), report("2", "24.160000", "120.660000"));
        List<JsonObject> stored = host.server.account(AppHost.ACCOUNT).reports;
        View row = page.listView.getChildAt(0);
        assertEquals("回報序號：1", text(row, R.id.report_serial));
        // The state line shows the longitude before the latitude.
        assertEquals("經緯：120.650000, 24.150000", text(row, R.id.report_state));

        ((Spinner) row.findViewById(R.id.report_spn_type)).setSelection(3);
        // Choosing item 3 of the type spinner sends that type, and both the server's copy and the
        // page's model take it.
        idle();
        done(page);
        assertEquals("速限變更", stored.get(0).get("type").getAsString());
        assertEquals("速限變更", page.reports.get(0).status);

        row = page.listView.getChildAt(0);
        ((EditText) row.findViewById(R.id.report_edtext)).setText("新的測速照相");
        row.findViewById(R.id.bt_report_note).performClick();
        // A second click while the save is running must leave the same task in place.
        Object saving = page.reportTask;
        row.findViewById(R.id.bt_report_note).performClick(); // one report task at a time
        assertSame(saving, page.reportTask);
        done(page);
        assertEquals("新的測速照相", stored.get(0).get("note").getAsString());
        assertEquals("新的測速照相", page.reports.get(0).note);

        page.listView.getChildAt(0).findViewById(R.id.bt_report_mapview).performClick();
        // The map intent is a geo URI that queries lat,lng with the serial as its label.
        assertEquals("geo:0,0?q=24.150000,120.650000(1)", shadowOf(host.app).getNextStartedActivity().getData().toString());
        idle();
        // Deleting row 1 removes that report both on the server and on the page.
        page.listView.getChildAt(1).findViewById(R.id.bt_report_delete).performClick();
        done(page);
        assertEquals(1, stored.size());
        assertEquals(1, page.reports.size());
    }

    @Test
    public void reportListClosedWhileLoadingIsLeftAloneByItsLoad() throws Exception {
        start();
        host.server.account(AppHost.ACCOUNT).reports.add(report("1", "24.150000", "120.650000"));
        tab(MainFragActivity.firstFragment, R.id.subtitle_about).performLongClick();
        ReportListActivity page;
        synchronized (host.server) { // the server answers nothing until this block ends
            // The page is built and destroyed while the server is held, so the load can only get
            // its answer after the page is gone.
            ActivityController<ReportListActivity> c = Robolectric.buildActivity(ReportListActivity.class, started(ReportListActivity.class)).setup();
            page = c.get();
            c.pause().stop().destroy(); // closed, or turned, while its list loads
        }
        // Destroying the page clears the static instance.
        assertNull(ReportListActivity.instance);
        // Each poll idles the main looper so the load's completion can run there; the task must
        // end without filling the closed page's adapter.
        assertTrue(AppHost.await(() -> { idle(); return page.loadTask == null; }, 10000));
        assertNull(page.reportAdapter);
    }

    @Test
    public void reportChangeTheServerRefusesLeavesTheListAndBadCoordinatesOpenNoMap() throws Exception {
        // A latitude that is not a number, and an empty type.
        JsonObject odd = report("2", "北緯", "120.660000");
        odd.addProperty("type", "");
        ReportListActivity page = openReports(report("1", "24.150000", "120.650000"), odd);
        done(page); // a status no label names is not sent as the first label
        assertEquals("", odd.get("type").getAsString());
        // The first report is removed on the server only; the page still lists it.
        host.server.account(AppHost.ACCOUNT).reports.remove(0); // gone on the server: SetReportType answers 404
        View row = page.listView.getChildAt(0);
        ((EditText) row.findViewById(R.id.report_edtext)).setText("x");
        row.findViewById(R.id.bt_report_note).performClick();
        done(page);
        // The refused note leaves the page's note empty, and the refused delete leaves both rows
        // in place.
        assertEquals("", page.reports.get(0).note);
        page.listView.getChildAt(0).findViewById(R.id.bt_report_delete).performClick();
        done(page);
        assertEquals(2, page.reports.size());

        idle();
        // The odd report's row has a latitude that does not parse, so no map opens and a toast
        // explains why.
        page.listView.getChildAt(1).findViewById(R.id.bt_report_mapview).performClick();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals("經緯度,格式不正確,無法開啟地圖檢視", ShadowToast.getTextOfLatestToast());
    }

    static JsonObject period(String desc, int count) {
        JsonObject h = new JsonObject();
        // Every field is a string except count, which is added as a number.
        String[] kv = {"dnt", "2024-05-02 08:30", "desc", desc, "result", "成功", "sDNT", "2024-05-02 08:30", "eDNT", "2024-05-02 10:30"};
        for (int i = 0; i < kv.length; i += 2) {
            h.addProperty(kv[i], kv[i + 1]);
        }
        h.addProperty("count", count);
        return h;
    }

    /** Tab 3's history button, then the screen it opens once its load is done. */
    ActivityController<InfectHistoryActivity> visitHistory() throws Exception {
        // startButton is MainFragment's static button; the history screen it starts is built from
        // that intent.
        MainFragment.startButton.performClick();
        ActivityController<InfectHistoryActivity> c = Robolectric.buildActivity(InfectHistoryActivity.class, started(InfectHistoryActivity.class)).setup();
        // The load is done when the static queryTask is cleared and the static list has an
        // adapter.
        assertTrue(AppHost.await(() -> InfectHistoryActivity.queryTask == null && InfectHistoryActivity.lvGlogList.getAdapter() != null, 10000));
        return c;
    }

    @Test
    public void historyShowsTheValidityPeriodsAndLoadsAgainOnASecondVisit() throws Exception {
        start();
        host.server.account(AppHost.ACCOUNT).history.add(period("觀看廣告 2 小時", 2));
        ActivityController<InfectHistoryActivity> first = visitHistory();
        ListView list = InfectHistoryActivity.lvGlogList;
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("觀看廣告 2 小時", text(row, R.id.infect_history_item_detail));
        assertEquals("成功", text(row, R.id.infect_history_item_status));
        // The count is shown as " x " followed by the number.
        assertEquals(" x 2", text(row, R.id.infect_history_match_count));
        // Destroyed so that the second visit builds a new screen, which loads again.
        first.pause().stop().destroy();

        host.server.account(AppHost.ACCOUNT).history.add(period("購買 gas990", 1));
        // The second load shows both periods.
        visitHistory();
        assertEquals(2, InfectHistoryActivity.lvGlogList.getAdapter().getCount());
    }

    @Test
    public void historyWithoutRowsSaysSoAndWithoutNetworkOnlyToasts() throws Exception {
        start();
        // Left paused and stopped, so the static views still belong to this screen for the checks.
        visitHistory().pause().stop();
        assertEquals(0, InfectHistoryActivity.lvGlogList.getAdapter().getCount());
        assertEquals(View.VISIBLE, InfectHistoryActivity.textView.getVisibility());
        // With no rows, the screen shows a message naming the current account.
        assertEquals("目前帳號\n" + AppHost.ACCOUNT + "\n查無 測速警報 天數效期", InfectHistoryActivity.textView.getText().toString());

        // With no active network, opening the screen only toasts: it starts no query and sets no
        // adapter on the new screen's static list.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainFragment.startButton.performClick();
        open(InfectHistoryActivity.class);
        assertEquals(host.app.getString(R.string.message_wifi_is_disconnected), ShadowToast.getTextOfLatestToast());
        assertNull(InfectHistoryActivity.queryTask);
        assertNull(InfectHistoryActivity.lvGlogList.getAdapter());
    }

    @Test
    public void webPagesShowTitleAndUrlAgreeGoesOnAndDontShowAgainHidesTheVendorPanel() throws Exception {
        // The manufacturer is set so that the vendor panel appears on tab one later.
        ShadowBuild.setManufacturer("Xiaomi");
        host.startServer();
        host.agreeAndGrant();
        // The agreement is cleared after agreeAndGrant, so the main screen starts the policy page
        // for a result.
        host.app.getSharedPreferences("Symelix", 0).edit().putBoolean("bAgreePrivacyPolicy", false).commit(); // a fresh install
        ActivityController<MainFragActivity> c = Robolectric.buildActivity(MainFragActivity.class).setup();
        MainFragActivity main = c.get();
        Intent policy = shadowOf(main).getNextStartedActivityForResult().intent;
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, policy).setup().get();
        assertEquals("隱私權政策", ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
        assertEquals(policy.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
        // The agree box sets the result both ways, OK when checked and CANCELED when unchecked,
        // and saves the agreement when checked.
        web.agreeCheckBox.setChecked(true);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(AppSettings.prefs.getBoolean("bAgreePrivacyPolicy", false));
        web.agreeCheckBox.setChecked(false);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // Left checked, so OK is what gets passed back.
        web.agreeCheckBox.setChecked(true);

        // Agreed: the start goes on to the account chooser and the main screen.
        shadowOf(main).receiveResult(policy, shadowOf(web).getResultCode(), null);
        // The next request for a result is the account chooser. Answering it with the test account
        // lets the start continue, and runServices runs the services it started.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, AppHost.ACCOUNT));
        host.runServices();
        View panel = tab(MainFragActivity.firstFragment, R.id.manufacturer_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The vendor page offers the don't-show box; ticking it and closing finishes the page.
        tab(MainFragActivity.firstFragment, R.id.go_setting).performClick();
        web = open(WebviewActivity.class);
        assertEquals("https://www.app-vendor.example/symelix/tw/knowledge/ansmi/xiaomi.html", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.noShowContainer.getVisibility());
        web.noShowCheckBox.setChecked(true);
        web.findViewById(R.id.closeText).performClick();
        assertTrue(web.isFinishing());
        // Pausing and resuming the main screen makes the tab re-read the choice and hide the
        // panel.
        c.pause().resume();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void agreementKnowledgeAndVersionPagesOpenFromTheirLinksAndClose() throws Exception {
        start();
        // The agreement page is opened from tab one's action_mgr_url link.
        tab(MainFragActivity.firstFragment, R.id.action_mgr_url).performClick();
        AgreeActivity agree = open(AgreeActivity.class);
        agree.findViewById(R.id.tv_close).performClick();
        assertTrue(agree.isFinishing());

        tab(MainFragActivity.secondFragment, R.id.tv_knowledge).performClick();
        // Opening the knowledge page saves bHintToSeeEd.
        KnowledgeActivity knowledge = open(KnowledgeActivity.class);
        assertTrue(AppSettings.prefs.getBoolean("bHintToSeeEd", false));
        // The knowledge page's link opens a web page titled with the link's own text.
        knowledge.tvLink.performClick();
        Intent page = started(WebviewActivity.class);
        assertEquals(knowledge.tvLink.getText().toString(), page.getStringExtra("title"));
        assertNotNull(page.getStringExtra("url"));
        knowledge.findViewById(R.id.button_back).performClick();
        assertTrue(knowledge.isFinishing());

        // Opens the version index. Each year's link id is looked up as tv_ver_ plus the year, and
        // its page class as VerDeatil plus the year plus Activity; every year page, then the
        // index, must close.
        tab(MainFragActivity.firstFragment, R.id.agree_url).performClick();
        VerDeatilActivity index = open(VerDeatilActivity.class);
        for (int year = 2017; year <= 2025; year++) {
            index.findViewById(host.app.getResources().getIdentifier("tv_ver_" + year, "id", host.app.getPackageName())).performClick();
            Activity yearPage = open(Class.forName("com.evvetra.symelix.activity.ver.VerDeatil" + year + "Activity").asSubclass(Activity.class));
            yearPage.findViewById(R.id.tv_close).performClick();
            assertTrue(yearPage.isFinishing());
        }
        index.findViewById(R.id.tv_close).performClick();
        assertTrue(index.isFinishing());
    }
}
