/*
 * Drives the third tab of the main screen under Robolectric against the local server and the
 * billing stub, checking the account status line, serial activation and its guards, buying
 * validity, the history button and withdrawing consent. Every test first calls showTab, which logs
 * in through TabsTestBase.start and clicks that tab; activate and buy then act through the
 * fragment's static views. Results are read from those views, the latest dialog, the server's
 * account record and BillingClient's owned purchases, so each check polls with waitFor while the
 * main looper runs the posted callbacks.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.View;

import app.ui.MainFragment;
import app.ui.PurchaseTask;
import com.android.billingclient.api.BillingClient;
import com.evvetra.symelix.activity.InfectHistoryActivity;
import com.evvetra.symelix.activity.MainFragActivity;
import com.showmethemoney.v711.BillingDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import settings.AppSettings;

/** Issue 6, tab 3 (MainFragment, the status tab). */
@RunWith(RobolectricTestRunner.class)
public class StatusTabTest extends TabsTestBase {

    /**
     * Index 2 picks tabThree in start; the 5000 ms wait can last up to 15 s of real time because
     * waitFor triples it.
     */
    void showTab() throws Exception {
        start(2);
        assertTrue(waitFor(() -> MainFragment.rootView.isShown(), 5000));
    }

    /**
     * The serial goes into distanceInput and stopButton submits it; nothing waits here, so callers
     * poll for the outcome themselves.
     */
    void activate(String serial) {
        MainFragment.distanceInput.setText(serial);
        MainFragment.stopButton.performClick();
    }

    /**
     * The click comes only after the billing stub's posted product details for gas990 have reached
     * BillingDataSource, which can take up to 30 s of real time.
     */
    void buy() throws Exception {
        assertTrue(waitFor(() -> BillingDataSource.instance.productDetailsMap.get("gas990").getValue() != null, 10000));
        MainFragment.helpButton.performClick();
    }

    @Test
    public void statusShowsTheAccountStatusAndALockedStatusLocksTheSerialInput() throws Exception {
        showTab();
        // The account was just reset and never activated, so this text and the red rgb(200, 0, 0)
        // are what the line must show.
        assertEquals("測速警報 未開通", MainFragment.statusText.getText().toString());
        assertEquals(Color.rgb(200, 0, 0), MainFragment.statusText.getCurrentTextColor());
        assertEquals(AppHost.ACCOUNT, MainFragment.titleText.getText().toString());
        assertTrue(MainFragment.distanceInput.isEnabled() && MainFragment.stopButton.isEnabled());
        // The lock goes straight into the shared status; the tab only shows it after message 22023
        // reaches the activity's handler, which the pause below lets the main looper deliver.
        AppSettings.status.locked = true;
        MainFragActivity.handler.sendEmptyMessage(22023);
        // A condition that is never true turns waitFor into a pause: 200 ms gives up to 600 ms of
        // real time, moving the looper on 50 ms per pass.
        waitFor(() -> false, 200);
        assertFalse(MainFragment.distanceInput.isEnabled() || MainFragment.stopButton.isEnabled());
    }

    @Test
    public void serialActivationIsRefusedAndTheServersMessageShown() throws Exception {
        showTab();
        // The local server refuses this serial; its message appears in the dialog, the input is
        // cleared for another try and the account's validUntil stays 0.
        activate("abc123");
        assertTrue(waitFor(TabsTestBase::dialogShown, 10000));
        assertEquals("序號無效", dialogText());
        assertTrue(MainFragment.stopButton.isEnabled() && MainFragment.distanceInput.getText().length() == 0);
        assertEquals(0, account().validUntil);
    }

    @Test
    public void serialChecksEmptyCodeCooldownOneAtATimeAndLocationPermission() throws Exception {
        showTab();
        MainFragment tab3 = MainFragActivity.thirdFragment;
        // An empty serial is refused on the spot, with the error set on the input itself rather
        // than in a dialog.
        activate("");
        assertEquals("請輸入序號", MainFragment.distanceInput.getError().toString());
        // X1 starts the activation task; X2, sent while it is still running, gets the cooldown
        // error.
        activate("X1");
        PurchaseTask running = tab3.activationTask;
        assertTrue(running != null);
        activate("X2");
        assertEquals("系統過熱(1),冷卻中", MainFragment.distanceInput.getError().toString());
        // Zeroing lastUpdateTime ends the cooldown, so X3 gets no error, yet activationTask is
        // still the same object: only one activation runs at a time.
        tab3.lastUpdateTime = 0;
        activate("X3");
        assertTrue(tab3.activationTask == running && MainFragment.distanceInput.getError() == null);
        // With location denied, the same click shows a dialog naming the missing permission
        // instead of starting anything.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainFragment.stopButton.performClick();
        assertTrue(dialogText().contains("缺少定位的權限"));
    }

    @Test
    public void serialActivationWithoutTheServerShowsTheGenericErrorAndAllowsAnotherTry() throws Exception {
        showTab();
        // Without the server the activation fails; the generic error_activation text is shown, the
        // button is enabled again and activationTask is cleared so another try can start.
        stopServer();
        activate("abc123");
        assertTrue(waitFor(TabsTestBase::dialogShown, 10000));
        assertEquals(main.getString(R.string.error_activation), dialogText());
        assertTrue(MainFragment.stopButton.isEnabled());
        assertNull(MainFragActivity.thirdFragment.activationTask);
    }

    @Test
    public void buyingUnpaidEndsCancelledAndUploadsNothing() throws Exception {
        showTab();
        // No approval is queued, so the stub ends the flow USER_CANCELED: the owned count must not
        // change, the server's history stays empty and speedInput stays hidden.
        int owned = BillingClient.ownedPurchases().size();
        buy();
        // Half a second, up to 1.5 s of real time, for any wrong upload to have shown up before
        // the checks.
        waitFor(() -> false, 500);
        assertTrue(BillingClient.ownedPurchases().size() == owned && account().history.isEmpty());
        assertEquals(View.GONE, MainFragment.speedInput.getVisibility());
    }

    @Test
    public void aPurchaseIsConsumedUploadedAndTheServerAddsValidity() throws Exception {
        showTab();
        // One queued approval makes the stub's next billing flow end with the product bought
        // instead of cancelled.
        BillingClient.approveNextPurchase();
        buy();
        // The server must move validUntil past 300 days from now (300 × 24 × 3 600 000 ms); an
        // empty owned list then shows the app consumed the purchase.
        assertTrue(waitFor(() -> account().validUntil > System.currentTimeMillis() + 300 * 24 * HOUR, 10000));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertTrue(waitFor(() -> MainFragment.speedInput.getVisibility() == View.VISIBLE, 5000));
        assertTrue(MainFragment.speedInput.getText().toString().startsWith("效期已延長至"));
        assertTrue(MainFragment.helpButton.isEnabled());
    }

    @Test
    public void historyButtonOpensTheValidityHistory() throws Exception {
        showTab();
        // start already drained the account chooser, so the next started activity is the one this
        // click opened.
        MainFragment.startButton.performClick();
        assertEquals(InfectHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withdrawConsentStopsTheServicesForgetsTheAccountAndQuits() throws Exception {
        showTab();
        // button_menu ends the app through System.exit, which exits stops by throwing; before that
        // the main service must have been stopped.
        assertTrue(exits(() -> MainFragment.rootView.findViewById(R.id.button_menu).performClick()));
        assertEquals(mainService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        // getBoolean defaults to true here, so the check passes only when bAgreePrivacyPolicy was
        // stored as false, not merely removed; gaccount must be gone entirely.
        assertFalse(AppSettings.prefs.getBoolean("bAgreePrivacyPolicy", true) || AppSettings.prefs.contains("gaccount"));
    }
}
