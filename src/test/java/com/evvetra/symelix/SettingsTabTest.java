/*
 * Exercises the settings tab, the second tab of the main activity, through views that
 * SettingsFragment exposes as static fields. Each test opens the tab with showTab, then clicks
 * switches, moves seek bars or taps link rows. The effect is checked in up to three places: the
 * SharedPreferences key, the static AppSettings field the code reads, and what the overlay
 * service, media players or started activities show. The played sounds, dialog helpers, next() and
 * host come from TabsTestBase.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutManager;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;

import app.ui.SettingsFragment;
import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.KnowledgeActivity;
import com.evvetra.symelix.activity.MainFragActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import settings.AppSettings;

/** Issue 6, tab 2 (SettingsFragment). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest extends TabsTestBase {

    /**
     * start(1) opens the second tab; the static secondFragment is returned once it becomes
     * visible, within 5 s.
     */
    SettingsFragment showTab() throws Exception {
        start(1);
        assertTrue(waitFor(MainFragActivity.secondFragment::isVisible, 5000));
        return MainFragActivity.secondFragment;
    }

    /**
     * Clicks only when the state differs, so calling it twice leaves the switch in the same wanted
     * state.
     */
    static void turn(Switch s, boolean on) {
        if (s.isChecked() != on) {
            s.performClick();
        }
    }

    @Test
    public void eachSwitchSavesItsKeyAndTheFieldTheCodeReads() throws Exception {
        showTab();
        // Three parallel arrays, where index i holds a switch, its preference key and a supplier
        // reading its AppSettings field.
        Switch[] switches = new Switch[42];
        String[] keys = new String[42];
        BooleanSupplier[] fields = new BooleanSupplier[42];
        Switch[] fd = {SettingsFragment.f1Switch, SettingsFragment.f2Switch, SettingsFragment.f3Switch,
                SettingsFragment.f4Switch, SettingsFragment.d1Switch, SettingsFragment.d2Switch,
                SettingsFragment.d3Switch, SettingsFragment.d4Switch};
        // Indexes 0–3 are F1–F4 and 4–7 are D1–D4; e.g. i=5 gives key "sw_d" + (5 % 4 + 1) = sw_d2
        // and field featureSwitches[5].
        for (int i = 0; i < 8; i++) {
            // A copy of i is needed because the lambda can capture only effectively final
            // variables.
            int n = i;
            switches[i] = fd[i];
            keys[i] = (i < 4 ? "sw_f" : "sw_d") + (i % 4 + 1);
            fields[i] = () -> AppSettings.featureSwitches[n];
        }
        // The 21 category switches sit at indexes 8–28, with keys sw[0]..sw[20], and write
        // AppSettings.soundSwitches.
        for (int i = 0; i < 21; i++) {
            int n = i;
            switches[8 + i] = SettingsFragment.displaySwitches[i];
            keys[8 + i] = "sw[" + i + "]";
            fields[8 + i] = () -> AppSettings.soundSwitches[n];
        }
        // Triples of SettingsFragment field name, preference key and AppSettings field name,
        // spelled exactly as the code stores them.
        String[] rest = {"overSpeedSwitch", "bSwitchOverSpeed", "switchOverSpeed", "focusSwitch", "bSwitchFocus", "switchFocus",
            "androidAutoAudioSwitch", "sw_aa_auido", "androidAutoAudio", "levelSwitch", "bSwitchLevel", "levelSwitchOn",
            "screenOnSwitch", "bSwitchSreenOn", "keepScreenOn", "altSwitch", "bSwitchAltOn", "showInstructionName",
            "graphSwitch", "bSwitchSerOn", "showGraph", "bootSwitch", "sw_boot", "startOnBoot",
            "powerDisconnectSwitch", "sw_power_disconnect", "powerDisconnectEnabled", "mapsSwitch", "sw_gmap", "launchMaps",
            "phoneTalkingSwitch", "sw_withPhoneTalking", "withPhoneTalking", "dynamicMuteSwitch", "sw_dynamute", "dynamicMute",
            "levelMuteSwitch", "sw_levelmute", "levelMute"};
        // Triple i sits at rest[3i..3i+2]; e.g. i=2 maps androidAutoAudioSwitch with key
        // sw_aa_auido and field androidAutoAudio to index 31. getField finds only public fields,
        // so every switch named here must be a public static.
        for (int i = 0; i < 13; i++) {
            String field = rest[3 * i + 2];
            switches[29 + i] = (Switch) SettingsFragment.class.getField(rest[3 * i]).get(null);
            keys[29 + i] = rest[3 * i + 1];
            fields[29 + i] = () -> ReflectionHelpers.getStaticField(AppSettings.class, field);
        }
        // The 43rd, on charger connect, is greyed and off on Android 8+.
        assertFalse(SettingsFragment.powerConnectSwitch.isEnabled() || SettingsFragment.powerConnectSwitch.isChecked() || AppSettings.startOnPower);
        // Each switch is clicked twice, so both the on and the off state are checked whatever the
        // starting state.
        for (int i = 0; i < 42; i++) {
            for (int twice = 0; twice < 2; twice++) {
                int sounds = played.size();
                switches[i].performClick();
                boolean on = switches[i].isChecked();
                // The default !on makes a key that was never written fail the check.
                assertEquals(keys[i], on, AppSettings.prefs.getBoolean(keys[i], !on));
                assertEquals(keys[i], on, fields[i].getAsBoolean());
                // Reloading from the preferences proves that the saved key restores the same field
                // value.
                AppSettings.load(host.app);
                assertEquals(keys[i] + " read back", on, fields[i].getAsBoolean());
                // F1-F4, D1-D4, the 21 categories and over-speed preview their sound when turned on.
                assertEquals(keys[i] + " preview", on && i < 30, played.size() > sounds);
            }
        }
    }

    @Test
    public void eachPreviewReleasesThePlayerBeforeIt() throws Exception {
        showTab();
        List<MediaPlayer> created = new ArrayList<>();
        // Records every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
        // Starting from off makes the three clicks on, off, on.
        turn(SettingsFragment.f1Switch, false);
        for (int i = 0; i < 3; i++) { // on, off, on: two previews, each from MediaPlayer.create
            SettingsFragment.f1Switch.performClick();
        }
        assertEquals(2, created.size());
        // The first preview's player must be released (END) by the time the second preview creates
        // its own.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
    }

    @Test
    public void androidAutoAudioAndDuckingKeepEachOtherWithADialog() throws Exception {
        showTab();
        // Both switches start off, so each click below triggers the link between them.
        turn(SettingsFragment.androidAutoAudioSwitch, false);
        turn(SettingsFragment.focusSwitch, false);
        // Turning Android Auto audio on must also turn focus on in the switch, the field and the
        // preference, and explain this in a dialog.
        SettingsFragment.androidAutoAudioSwitch.performClick();
        assertTrue(SettingsFragment.focusSwitch.isChecked() && AppSettings.switchFocus && AppSettings.prefs.getBoolean("bSwitchFocus", false));
        assertTrue(dialogText().contains("已連動被開啟"));
        SettingsFragment.focusSwitch.performClick();
        // The default true means the check passes only if sw_aa_auido was actually written as
        // false.
        assertFalse(SettingsFragment.androidAutoAudioSwitch.isChecked() || AppSettings.androidAutoAudio || AppSettings.prefs.getBoolean("sw_aa_auido", true));
        assertTrue(dialogText().contains("已連動關閉"));
    }

    @Test
    public void overlayOptionsRebuildTheOverlay() throws Exception {
        showTab();
        turn(SettingsFragment.screenOnSwitch, true);
        turn(SettingsFragment.altSwitch, true);
        // Keep-screen-on and the instruction name must reach the overlay service's layout flags
        // and views, with its root still attached.
        assertTrue(waitFor(() -> (ChatHeadService.params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0, 5000));
        assertTrue(ChatHeadService.tInstructionName.getVisibility() == View.VISIBLE && ChatHeadService.rootView.isAttachedToWindow());
    }

    @Test
    public void alertVolumeBarSavesFiveToHundredWithALoopingPreview() throws Exception {
        SettingsFragment settings = showTab();
        SeekBar bar = SettingsFragment.beepVolumeSeekBar;
        // Touching the bar starts a looping preview of b_12of on the fragment's own mediaPlayer.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        assertTrue(played.contains(raw(R.raw.b_12of)) && settings.mediaPlayer.isLooping() && settings.mediaPlayer.isPlaying());
        // Progress 0 is shown as 5/100 and saved as 0.05 under fAppVolume; the maximum progress
        // gives a volume of 1.0.
        bar.setProgress(0);
        assertEquals("5/100", SettingsFragment.beepVolumeText.getText().toString());
        assertEquals(0.05f, AppSettings.prefs.getFloat("fAppVolume", 0), 1e-6);
        bar.setProgress(bar.getMax());
        assertEquals(1.0f, AppSettings.volume, 1e-6);
        // Releasing the bar stops the preview.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertFalse(settings.mediaPlayer.isPlaying());
    }

    @Test
    public void overlayFontBarSavesTheSizeAndTheOverlayUsesIt() throws Exception {
        // Progress 30 is saved as a chatHeadTvSize of 46, and the overlay's Index text becomes 46
        // dp converted to pixels.
        showTab().floatSpeedSeekBar.setProgress(30);
        assertEquals(46, AppSettings.prefs.getInt("chatHeadTvSize", 0));
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, host.app.getResources().getDisplayMetrics());
        assertTrue(waitFor(() -> ChatHeadService.Index.getTextSize() == px, 5000));
    }

    @Test
    public void linksPinTheShortcutAndOpenKnowledgeLevelsAndBluetooth() throws Exception {
        showTab();
        // Cleared first, so only the knowledge click can set both the field and bHintToSeeEd.
        AppSettings.hintToSeeEd = false;
        main.findViewById(R.id.tv_knowledge).performClick();
        assertEquals(KnowledgeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppSettings.hintToSeeEd && AppSettings.prefs.getBoolean("bHintToSeeEd", false));
        main.findViewById(R.id.tv_each_level).performClick();
        assertEquals(EachLevelActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.tv_bt_manager).performClick();
        assertEquals(BtMgrActivity.class.getName(), next().getComponent().getClassName());
        // The shortcut row pins a shortcut whose id is the label_12_30 string.
        main.findViewById(R.id.tv_shortcut).performClick();
        ShortcutManager shortcuts = host.app.getSystemService(ShortcutManager.class);
        assertEquals(main.getString(R.string.label_12_30), shortcuts.getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void bluetoothManagerWithoutHardwareShowsItsDialog() throws Exception {
        showTab();
        // Bluetooth support is a static shadow setting, so the finally block restores it for later
        // tests.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            main.findViewById(R.id.tv_bt_manager).performClick();
            assertNull(next());
            assertTrue(dialogShown());
            assertEquals("目前設備，缺少藍牙硬體功能", dialogText());
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
