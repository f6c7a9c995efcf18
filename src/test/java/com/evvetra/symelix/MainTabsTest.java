/*
 * Robolectric tests for the app's first tab, the settings fragment reached as tab. They use the
 * host, main and tab fields and the helpers inherited from TabsTestBase: start, waitFor, next,
 * account, stopServer, played, raw and exits. Most tests call start(0), click views by id inside
 * tab's own view, and poll with waitFor until asynchronous work such as login replies, ad loads or
 * server requests settles. Checks read the tab's widgets, AppSettings and its prefs, the
 * server-side account's validity and reports, and the intents the tab starts. RewardedAd.allowFill
 * sets how many ad loads may succeed, so each test states how many loads it expects.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.evvetra.symelix.activity.AgreeActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.ReportListActivity;
import com.evvetra.symelix.activity.WebviewActivity;
import com.evvetra.symelix.activity.ver.VerDeatilActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import core.AppInitializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import settings.AppSettings;
import util.AppHelpers;

/** Issue 6, tab 1 (MainSettingsFragment). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TabsTestBase {

    /**
     * Clicks the view with this id inside the tab's own view, not the activity's.
     */
    void click(int id) {
        tab.getView().findViewById(id).performClick();
    }

    /**
     * Class name of the activity intent that next() returns.
     */
    String opened() {
        return next().getComponent().getClassName();
    }

    @Test
    public void statusPanelShowsTheLoginReplyAndIsHiddenWhileLoggingIn() throws Exception {
        // The screen is built by hand instead of with start(0), so the panel can be seen hidden
        // before the login reply arrives.
        host.startServer();
        host.agreeAndGrant();
        main = host.launch();
        tab = com.evvetra.symelix.activity.MainFragActivity.firstFragment;
        assertEquals(View.GONE, tab.statusPanel.getVisibility());
        assertTrue(waitFor(() -> tab.statusPanel.getVisibility() == View.VISIBLE, 10000));
        assertEquals("測速警報 未開通", tab.statusTitle.getText().toString());
        // The title of an account that is not yet activated is drawn in this red.
        assertEquals(Color.rgb(200, 0, 0), tab.statusTitle.getCurrentTextColor());
        assertEquals("請觀看廣告或購買以取得效期", tab.statusDetail.getText().toString());
    }

    @Test
    public void slotsLoadOnlyWhenFilledAndASecondSlotRewardAddsTwoHoursThenReloads() throws Exception {
        // With no ad allowed to fill, both slots finish loading empty, the load error is toasted
        // with its code, and the secondary view stays hidden.
        start(0);
        assertTrue(waitFor(() -> !tab.secondaryLoading && !tab.primaryLoading, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("錯誤代碼：30"));
        assertEquals(View.GONE, tab.secondaryAdView.getVisibility());
        // Clicking the link of an empty slot loads an ad instead of showing one; with one fill
        // allowed, the view appears and nothing is shown.
        RewardedAd.allowFill(1);
        click(R.id.secondary_ad_link);
        assertTrue(waitFor(() -> tab.secondaryAdView.getVisibility() == View.VISIBLE, 10000));
        assertFalse(RewardedAd.isShowing());
        RewardedAd.allowFill(4); // the reward, the closed ad and the new status each load again
        click(R.id.secondary_ad_link);
        RewardedAd.earnReward(1, "hours");
        assertTrue(waitFor(() -> AppSettings.status.remainingSeconds > 0, 10000));
        // The server-side validity must now lie between one and two hours ahead of the current
        // time.
        long left = account().validUntil - System.currentTimeMillis();
        assertTrue(left > HOUR && left <= 2 * HOUR);
        assertEquals("測速警報 已開通", AppSettings.status.title);
        assertTrue(waitFor(() -> "測速警報 已開通".equals(tab.statusTitle.getText().toString()), 10000));
        // After the reward the slot reloads, so an ad is present and visible again.
        assertTrue(waitFor(() -> tab.secondaryAd != null && tab.secondaryAdView.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void firstSlotRewardLastsTillTomorrowThenAsksFirstAboveTwentyHours() throws Exception {
        // Two fills let both slots load at start.
        RewardedAd.allowFill(2);
        start(0);
        assertTrue(waitFor(() -> tab.primaryAd != null, 10000));
        RewardedAd.allowFill(4);
        click(R.id.primary_ad_link);
        // A "day" reward leaves more than twenty hours remaining and moves the account's validity
        // more than 23 hours ahead.
        RewardedAd.earnReward(1, "day");
        assertTrue(waitFor(() -> AppSettings.status.remainingSeconds > 20 * 3600, 10000));
        assertTrue(account().validUntil - System.currentTimeMillis() > 23 * HOUR);
        assertTrue(waitFor(() -> tab.primaryAd != null, 10000));
        // With over twenty hours left, clicking the first slot again asks in a dialog first; the
        // ad shows only after the positive button.
        click(R.id.primary_ad_link);
        assertFalse(RewardedAd.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(RewardedAd::isShowing, 10000));
    }

    @Test
    public void aRewardTheServerCannotTakeShowsItsCodeAndFreesTheTask() throws Exception {
        RewardedAd.allowFill(2);
        start(0);
        assertTrue(waitFor(() -> tab.secondaryAd != null, 10000));
        // Stopping the server before the reward makes its report fail.
        stopServer();
        click(R.id.secondary_ad_link);
        RewardedAd.earnReward(1, "hours");
        assertTrue(waitFor(() -> ShadowToast.showedToast("發生異常，錯誤代碼:0610"), 10000)); // the closed ad's reload may toast after it
        // The failed reward still clears twoHourRewardTask so that another can start, and it adds
        // no time.
        assertNull(AppInitializer.twoHourRewardTask);
        assertEquals(0, AppSettings.status.remainingSeconds);
    }

    @Test
    public void gpsVoiceSwitchSavesAndPlaysItsPreview() throws Exception {
        start(0);
        // Unchecking first makes the later check a real change, so the listener runs with true
        // whatever state the switch started in.
        tab.noShowSwitch.setChecked(false);
        tab.noShowSwitch.setChecked(true);
        assertTrue(AppSettings.gpsStatusEnabled && AppSettings.prefs.getBoolean("sw_gpsstatus", false));
        // played and raw come from the base class; turning the switch on must play the gps_in
        // preview.
        assertTrue(played.contains(raw(R.raw.gps_in)));
    }

    @Test
    public void volumeBarSetsMusicVolumeLoopsItsPreviewAndTheBoxRestoresIt() throws Exception {
        start(0);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // Touching the bar starts the adjust_volume preview on the tab's MediaPlayer, looping.
        shadowOf(tab.volumeBar).getOnSeekBarChangeListener().onStartTrackingTouch(tab.volumeBar);
        assertTrue(played.contains(raw(R.raw.adjust_volume)) && tab.mp.isLooping() && tab.mp.isPlaying());
        // setProgressInternal is SeekBar's hidden setter. These arguments set progress 4 as a user
        // change, without animation, so the listener sees it as the user's move.
        ReflectionHelpers.callInstanceMethod(tab.volumeBar, "setProgressInternal", ClassParameter.from(int.class, 4),
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        // Releasing the bar stops the preview, applies 4 to the music stream and saves it as
        // iSetVolume.
        shadowOf(tab.volumeBar).getOnSeekBarChangeListener().onStopTrackingTouch(tab.volumeBar);
        assertFalse(tab.mp != null && tab.mp.isPlaying());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, AppSettings.prefs.getInt("iSetVolume", -1));
        tab.setVolumeCheck.setChecked(true);
        assertTrue(AppSettings.prefs.getBoolean("bSetVolume", false));
        // A volume change to 9 made outside the tab, followed by the tab being shown again, must
        // not overwrite the saved 4; restoreVolume then puts the stream back to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        tab.onHiddenChanged(false);
        assertEquals(4, AppSettings.prefs.getInt("iSetVolume", -1));
        AppHelpers.restoreVolume(main);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void gpsFixFillsTheReadoutAndTheReportButtonSendsItOnce() throws Exception {
        start(0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0477);
        fix.setLongitude(121.517);
        fix.setSpeed(10);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Bundle sky = new Bundle();
        sky.putInt("satellites", 6);
        ShadowLocationManager gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // A status change through the first registered GPS listener reports 6 satellites in its
        // extras before the fix arrives.
        gps.getLocationUpdateListeners("gps").get(0).onStatusChanged("gps", 2, sky);
        gps.simulateLocation(fix);
        assertTrue(waitFor(() -> tab.latitudeText.getText().toString().startsWith("25.0477"), 10000));
        assertTrue(tab.longitudeText.getText().toString().startsWith("121.517") && tab.speedText.getText().toString().endsWith(" km/h"));
        // After this sequence, the GPS status text must read the string R.string.ungot.
        assertEquals(main.getString(R.string.ungot), tab.gpsStatusText.getText().toString());
        // Two clicks in a row must send a single report. After mainService.stateHolder is cleared,
        // the server's account holds exactly one report, at the fix's longitude.
        click(R.id.filter_setting);
        click(R.id.filter_setting);
        assertTrue(waitFor(() -> mainService.stateHolder == null, 10000));
        assertEquals(1, account().reports.size());
        assertTrue(account().reports.get(0).get("lng").getAsString().startsWith("121.517"));
    }

    @Test
    public void linksAndHiddenLongPressesOpenTheirPages() throws Exception {
        start(0);
        click(R.id.action_mgr_url);
        // The ids' names do not describe their targets; the asserts show which page each one
        // opens.
        assertEquals(AgreeActivity.class.getName(), opened());
        click(R.id.exit_app);
        assertEquals("隱私權政策", next().getStringExtra("title"));
        click(R.id.agree_url);
        assertEquals(VerDeatilActivity.class.getName(), opened());
        click(R.id.help_url);
        assertTrue(next().getStringExtra("url").endsWith("/readme.html"));
        // Long presses on account_info and subtitle_about open the drive log list and the report
        // list.
        tab.getView().findViewById(R.id.account_info).performLongClick();
        assertEquals(GlogListActivity.class.getName(), opened());
        tab.getView().findViewById(R.id.subtitle_about).performLongClick();
        assertEquals(ReportListActivity.class.getName(), opened());
    }

    @Test
    public void vendorHintOpensItsPageAndDontShowAgainHidesIt() throws Exception {
        // The manufacturer is set before start, so the tab shows its vendor panel.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Xiaomi");
        start(0);
        View panel = tab.getView().findViewById(R.id.manufacturer_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.go_setting);
        Intent page = next();
        // The page intent allows the don't-show-again choice and points at the vendor's page.
        assertTrue(page.getBooleanExtra("enableNoShow", false) && page.getStringExtra("url").endsWith("/xiaomi.html"));
        // The web page is built from that same intent and the choice is ticked there; onResume
        // then re-reads it and hides the panel.
        Robolectric.buildActivity(WebviewActivity.class, page).setup().get().noShowCheckBox.setChecked(true);
        tab.onResume();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void exitStopsTheServicesAndEndsTheApp() throws Exception {
        start(0);
        // exits comes from the base class and is given the click to run; the main service must
        // then be stopped and the session cleared.
        assertTrue(exits(() -> click(R.id.hide_me)));
        assertEquals(mainService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", AppSettings.session.token);
    }
}
