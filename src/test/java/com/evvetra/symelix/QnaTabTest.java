/*
 * Exercises the Q&A list in the fourth tab against the local test server. Each test opens the main
 * activity with the inherited start helper and puts questions into the server-side account. It
 * then clicks the fourth tab and inspects the static items, adapter, list view, empty view and
 * progress dialog that LogListFragment exposes. Besides one row per question, the list always
 * holds two more rows: row 0 is the link row, and the last row has a clickable summary view that
 * opens the compose dialog. With no questions, the compose row is therefore row 1, which send
 * relies on.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.LogListFragment;
import app.ui.RowItem;
import com.evvetra.symelix.activity.MainFragActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import settings.AppSettings;

/** Issue 6, tab 4 (LogListFragment, the Q&A list). */
@RunWith(RobolectricTestRunner.class)
public class QnaTabTest extends TabsTestBase {

    /**
     * Adds a question with viewType 0, the given text and the current time as lDNT to the account
     * held by the test server. The tab shows it only on its next load, whether that is the first
     * showTab load or a reload such as the one a push triggers.
     */
    void question(String text) {
        JsonObject q = new JsonObject();
        q.addProperty("viewType", 0);
        q.addProperty("content", text);
        q.addProperty("lDNT", System.currentTimeMillis());
        account().questions.add(q);
    }

    /** Shows the tab with these questions on the server and waits for its list. */
    void showTab(String... questions) throws Exception {
        // Questions are added after the activity starts but before the tab is clicked, so the
        // tab's first load already returns them.
        start(0);
        for (String q : questions) {
            question(q);
        }
        // The progress dialog is static and may be left over from an earlier test; clearing it
        // means later isShowing checks look at a dialog this load created.
        LogListFragment.progressDialog = null;
        main.tabFour.performClick();
        // Waits up to 10 s for the adapter to be attached and to hold two fixed rows plus one per
        // question, e.g. 3 rows for one question.
        assertTrue(waitFor(() -> LogListFragment.adapter != null && LogListFragment.listView.getAdapter() == LogListFragment.adapter
                && LogListFragment.adapter.getCount() == 2 + questions.length, 10000));
    }

    boolean listed(String text) {
        // Exact match on RowItem.content over the static items, so a question counts as listed
        // only once the adapter data holds it.
        return LogListFragment.items.stream().anyMatch(o -> ((RowItem) o).content.equals(text));
    }

    View row(int position) {
        // Builds a fresh row view with no convert view, so clicks reach listeners bound for that
        // position.
        return LogListFragment.adapter.getView(position, null, LogListFragment.listView);
    }

    /** The compose row's dialog, its text set, then its send button. */
    void send(String text) throws Exception {
        // Only valid when row 1 is the compose row, that is after showTab() with no questions.
        row(1).findViewById(R.id.fileItem_summaryView).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText(text);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes waitFor a fixed 100 ms pause, which lets the posted
        // send work start.
        waitFor(() -> false, 100);
    }

    @Test
    public void showingTheTabListsTheQuestionsWithTheirThreeKindsOfRow() throws Exception {
        showTab("前方測速照相是否已更新？");
        // The progress dialog must be dismissed once the list has loaded.
        assertFalse(LogListFragment.progressDialog.isShowing());
        assertEquals(main.getString(R.string.qna_link_title), ((TextView) row(0).findViewById(R.id.fileItem_titleView)).getText().toString());
        assertEquals(AppHost.ACCOUNT, ((TextView) row(1).findViewById(R.id.fileItem_titleView)).getText().toString());
        assertEquals("前方測速照相是否已更新？", ((TextView) row(1).findViewById(R.id.fileItem_contentView)).getText().toString());
        // With one question the compose row is row 2, so its summary view is the one with a click
        // listener.
        assertTrue(row(2).findViewById(R.id.fileItem_summaryView).hasOnClickListeners());
    }

    @Test
    public void withoutNetworkTheTabToastsAndTheEmptyViewRetries() throws Exception {
        // Keeps the current network so it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Clears the static items first, so the emptiness check below reflects only this failed
        // load.
        LogListFragment.items.clear();
        start(0);
        // The network is removed only after start(0), so activity startup still sees a connection
        // and only the tab load fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.tabFour.performClick();
        waitFor(() -> false, 300);
        assertEquals(main.getString(R.string.bt_error_tips_noConnect), ShadowToast.getTextOfLatestToast());
        assertTrue(LogListFragment.items.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The empty view retries the load; with no questions the count is exactly the two fixed
        // rows.
        LogListFragment.emptyView.performClick();
        assertTrue(waitFor(() -> LogListFragment.adapter != null && LogListFragment.adapter.getCount() == 2, 10000));
    }

    @Test
    public void tappingARowShowsItsContentOrOpensItsLink() throws Exception {
        showTab("請問如何更新圖資");
        // Tapping a question row shows its full text in the dialog's dialog_content_text field.
        row(1).performClick();
        EditText content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text);
        assertEquals("請問如何更新圖資", content.getText().toString());
        row(0).performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opened is the qnaWelcome value seeded on the test server.
        assertEquals(host.server.seed.get("qnaWelcome").getAsString(), link.getDataString());
        shadowOf(host.app).checkActivities(true); // no app on the device opens the link: nothing happens
        row(0).performClick();
        // After checkActivities(true) with no handler for the link, the second click starts
        // nothing, so next() is null.
        assertEquals(null, next());
    }

    @Test
    public void composeRefusesEmptyTextAndABadAccountThenSendsAndClearsTheDraft() throws Exception {
        showTab();
        // A draft saved under qna_content must prefill the compose dialog.
        AppSettings.editor.putString("qna_content", "草稿").commit();
        row(1).findViewById(R.id.fileItem_summaryView).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText draft = (EditText) shadowOf(ask).getView();
        assertEquals("草稿", draft.getText().toString());
        draft.setText("草稿二");
        // The negative button closes the dialog but saves the edited text as the new draft.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> false, 100);
        assertEquals("草稿二", AppSettings.prefs.getString("qna_content", ""));
        // Empty text is refused with a toast and nothing is sent.
        send("");
        assertEquals(main.getString(R.string.android_enable_either_wifi_or_hotspot_to_start_service), ShadowToast.getTextOfLatestToast());
        // An account the server rejects produces a different toast, and no question is added.
        AppSettings.account = "bad";
        send("測速照相位置有誤");
        assertEquals(main.getString(R.string.nginx_info_missing_account_or_password), ShadowToast.getTextOfLatestToast());
        AppSettings.account = AppHost.ACCOUNT;
        send("測速照相位置有誤");
        // Only the valid account gets through: the question is listed, and the server holds
        // exactly one question.
        assertTrue(waitFor(() -> listed("測速照相位置有誤"), 10000));
        assertEquals(1, account().questions.size());
        // The null default tells a draft cleared to "" apart from a key that was removed.
        assertTrue(waitFor(() -> "".equals(AppSettings.prefs.getString("qna_content", null)), 5000));
    }

    @Test
    public void withoutTheServerASendOrReloadShowsTheNetworkPromptAndTheDraftStays() throws Exception {
        showTab();
        AppSettings.editor.putString("qna_content", "草稿").commit();
        // The server is stopped after the list has loaded, so only the send and the reload meet
        // the failure.
        stopServer();
        send("草稿");
        // The fourth fragment's loadTask returns to null once the failed send has finished.
        assertTrue(waitFor(() -> MainFragActivity.fourthFragment.loadTask == null, 10000));
        assertEquals(main.getString(R.string.network_error_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(LogListFragment.progressDialog.isShowing());
        // A failed send must keep the draft.
        assertEquals("草稿", AppSettings.prefs.getString("qna_content", ""));
        // Resetting the toasts means the wait below can pass only on a new toast from the reload.
        ShadowToast.reset();
        LogListFragment.emptyView.performClick();
        assertTrue(waitFor(() -> main.getString(R.string.network_error_prompt).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(() -> !LogListFragment.progressDialog.isShowing(), 5000));
    }

    @Test
    public void aPushForTheUserWhileTheTabIsShownReloadsIt() throws Exception {
        showTab();
        // The reply is on the server but not yet listed; only a reload triggered by the push can
        // show it.
        question("客服回覆：已更新");
        Bundle data = new Bundle();
        // The payload names the signed-in account in toGaccount; the iWhat value is passed through
        // as given.
        data.putString("iWhat", "7894");
        data.putString("toGaccount", AppHost.ACCOUNT);
        data.putString("strObj", "客服回覆");
        // Builds the messaging service under Robolectric and delivers the message directly to
        // onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertTrue(waitFor(() -> listed("客服回覆：已更新"), 10000));
    }
}
