/*
 * Routes clicks on settings-screen buttons to one of several screens, picked by the action number
 * fixed at construction. The choices are adding a home-screen shortcut, a Bluetooth screen, a
 * knowledge screen, one of two web pages, and a level screen. Each action builds an Intent against
 * the fragment's host activity and starts it through the fragment, so the fragment must still be
 * attached when the click arrives. Shortcut creation requests a pinned shortcut from API 26 on.
 * Below API 26 it sends the launcher install broadcast instead.
 */
package app.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.ClickShortCutActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.KnowledgeActivity;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.activity.WebviewActivity;

import settings.AppSettings;
import util.StringJoiner;

/**
 * Click handler for the buttons of the settings screen; the action number selects what a click does.
 */
public final class ClickListener implements View.OnClickListener {

    /**
     * Selects the click behaviour: 0 adds a shortcut, 1 opens Bluetooth management, 2 opens the
     * knowledge screen, 3 opens the manufacturer page, and 4 opens the help page. Any other value
     * opens EachLevelActivity.
     */
    public final int action;
    public final SettingsFragment fragment;

    public ClickListener( SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * The one-argument form always uses action 3, so a click opens the web page chosen by the
     * device manufacturer.
     */
    public ClickListener(SettingsFragment fragment) {
        this.action = 3;
        String manufacturer = Build.MANUFACTURER;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each case delegates to one private method and starts at most one activity per click.
        switch (action) {
            case 0:
                addShortcut();
                break;
            case 1:
                openBtManager();
                break;
            case 2:
                learn();
                break;
            case 3:
                openShareUrl();

                break;
            case 4:
                openHelpUrl();
                break;
            default:
                changeSettings();
                break;

        }

    }

    /**
     * The WebviewActivity title is the current label of the fragment's help button, so a
     * translated label carries over to the page header.
     */
    private void openHelpUrl() {
            Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
            intent.putExtra("title", fragment.helpButton.getText().toString());
            intent.putExtra("url", "https://www.guide.example/app/tw/knowledge/ansgps/ansgps.html");
            fragment.startActivity(intent);
    }

    private void openShareUrl() {
        String manufacturer = Build.MANUFACTURER;
        // Lowercasing keeps the page path predictable. For example, a manufacturer string "ABC"
        // becomes the path segment "abc", and concat appends ".html" to give "abc.html".
        manufacturer = manufacturer.toLowerCase();

        Intent mapIntent = new Intent(fragment.getActivity(), WebviewActivity.class);
        String url = StringJoiner.concat("https://www.guide.example/app/tw/knowledge/ansmi/", manufacturer,".html");

        // The web view is titled with the warning button's label, so the page header matches the
        // button the user pressed.
        mapIntent.putExtra("title", fragment.warningButton.getText().toString());
        mapIntent.putExtra("url", url);
        fragment.startActivity(mapIntent);

    }

    private void changeSettings() {
        Intent close = new Intent(fragment.getActivity(), EachLevelActivity.class);
        fragment.startActivity(close);
    }

    /**
     * Opens the knowledge screen and records that the hint was seen. The flag is written both to
     * preferences and to the in-memory AppSettings copy so the two agree without a reload.
     */
    private void learn() {
        Intent close = new Intent(fragment.getActivity(), KnowledgeActivity.class);
        fragment.startActivity(close);
        AppSettings.editor.putBoolean("bHintToSeeEd", true);
        // commit writes synchronously, so the flag is on disk before the method returns.
        AppSettings.editor.commit();
        AppSettings.hintToSeeEd = true;
    }

    private void openBtManager() {
        // getDefaultAdapter returns null on hardware without Bluetooth. In that case a message
        // dialog is shown instead of starting BtMgrActivity.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            AlertDialog.Builder dd = new AlertDialog.Builder(fragment.getContext());
            // The dialog cannot be dismissed by tapping outside. Its only exit is the positive
            // button, whose null listener just closes it.
            dd.setCancelable(false);
            dd.setTitle("訊息");
            dd.setMessage("目前設備，缺少藍牙硬體功能");
            dd.setPositiveButton(fragment.activity.getString(R.string.label_1_02), null);
            dd.create().show();
        } else {
            Intent mapIntent = new Intent(fragment.getActivity(), BtMgrActivity.class);
            fragment.startActivity(mapIntent);
        }
    }

    /**
     * On API 26 and above nothing happens when the launcher does not support pinning. Below API 26
     * the broadcast is always sent and the task is moved to the back.
     */
    private void addShortcut() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Pinned shortcuts on Oreo and newer, the launcher broadcast before that.
        if (sdkInt >= Build.VERSION_CODES.O) {
            Context context = MainApplication.appContext;
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent shortcutIntent = new Intent(context, ClickShortCutActivity.class);
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // This string resource serves as the shortcut ID. Requests that repeat the same ID
                // refer to the same shortcut.
                String text_for_this_reason_beautiful = fragment.getString(R.string.label_12_30);

                ShortcutInfoCompat.Builder pinShortcutInfo = new ShortcutInfoCompat.Builder(context, text_for_this_reason_beautiful);
                pinShortcutInfo.setIcon(IconCompat.createWithResource(context.getResources(), context.getPackageName(), R.drawable.shortcut_robot));
                pinShortcutInfo.setShortLabel("首席引擎");
                pinShortcutInfo.setIntents(new Intent[]{shortcutIntent});
                if (TextUtils.isEmpty("首席引擎")) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                // The builder is built here only to check that it holds intents. It is built again
                // below for the actual request.
                Intent[] intents = pinShortcutInfo.build().getIntents();
                if (intents == null || intents.length == 0) {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }

                if (sdkInt >= Build.VERSION_CODES.O) {
                    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                    // The compat info is converted to a platform ShortcutInfo. The null callback
                    // means no intent is delivered when the user confirms the pin.
                    shortcutManager.requestPinShortcut(pinShortcutInfo.build().toShortcutInfo(), null);
                } else if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo.build(), null);
                }
            }
        } else{
            Intent shortcutIntent = new Intent(MainApplication.appContext,	ClickShortCutActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);

            // The cast requires shortcut_robot to resolve to a bitmap; any other drawable type
            // throws ClassCastException.
            BitmapDrawable shortcut_icon_img = (BitmapDrawable) fragment.getActivity().getResources().getDrawable(R.drawable.shortcut_robot);
            Intent resultIntent = new Intent();
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "首席引擎");
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,shortcut_icon_img.getBitmap());
            resultIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // A false "duplicate" extra asks the launcher not to add a second icon when one with
            // this name already exists.
            resultIntent.putExtra("duplicate", false);

            MainApplication.appContext.sendBroadcast(resultIntent);
            // Moving the main task to the back shows the home screen and its new icon. This needs
            // MainFragActivity.activity to be non-null.
            MainFragActivity.activity.moveTaskToBack(true);

            }
	}
}
