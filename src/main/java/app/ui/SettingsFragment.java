/*
 * Builds the settings screen: each call to onCreateView inflates the layout, fills every switch
 * and seek bar from static fields of AppSettings, and attaches listeners that carry this fragment
 * and an integer code. The views and the message handler sit in static fields, so after several
 * inflates they refer to the most recent screen. Beeps play through one MediaPlayer owned by the
 * fragment. When AppSettings.androidAutoAudio is on, playSound requests transient ducking audio
 * focus through a listener that releasePlayer later passes to abandonAudioFocus. The static
 * helpers take the fragment as an argument and read fields that onCreateView sets, so they must
 * run after the view exists.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import util.AppHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import settings.AppSettings;
import app.symelix.handler.ServiceMessageHandler;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.R;

public class SettingsFragment extends Fragment {
    /**
     * The f and d switches map in order, f1 to f4 then d1 to d4, onto AppSettings.featureSwitches
     * indexes 0 to 7.
     */
    public static Switch f4Switch;
    public static Switch d1Switch;
    public static Switch d2Switch;
    public static Switch d3Switch;
    public static Switch d4Switch;
    public static Switch levelSwitch;
    public static Switch overSpeedSwitch;
    public static Switch focusSwitch;
    public static Switch screenOnSwitch;
    public static Switch altSwitch;
    public static Switch graphSwitch;
    public static Switch bootSwitch;
    public static Switch powerConnectSwitch;
    public static TextView autoStartNoteText;
    public static Switch powerDisconnectSwitch;
    public static Switch mapsSwitch;
    public static Switch androidAutoAudioSwitch;
    public static Switch phoneTalkingSwitch;
    public static TextView beepVolumeText;
    public static SeekBar beepVolumeSeekBar;
    public static Switch dynamicMuteSwitch;
    public static Switch levelMuteSwitch;
    public static View rootView;
    /**
     * A new instance replaces this on every inflate, and onDestroy clears its pending messages.
     */
    public static ServiceMessageHandler messageHandler;
    public static Switch f1Switch;
    public static Switch f2Switch;
    public static Switch f3Switch;
    /**
     * This array and the static views below belong to the class, not the instance, so every
     * inflate in onCreateView overwrites them and they keep pointing at the last inflated layout.
     */
    public static final Switch[] displaySwitches = new Switch[21];
    public FragmentActivity activity;
    public LinearLayout warningLayout;
    public TextView warningButton;
    public TextView helpButton;
    public TextView floatSpeedText;
    public SeekBar floatSpeedSeekBar;
    /**
     * Fetched in onCreateView, and both playSound and releasePlayer dereference it, so both need
     * the view created first.
     */
    public AudioManager audioManager;
    /**
     * Created eagerly so the first playSound call has a player to reset; the branch of playSound
     * taken when androidAutoAudio is off replaces it with a fresh instance each time.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * A single instance handles all eight feature switches, and the integer code is the only
     * difference between the two ToggleListener fields.
     */
    public final ToggleListener optionSwitchListener = new ToggleListener(1, this);
    public final ToggleListener displaySwitchListener = new ToggleListener(2, this);
    /**
     * Because this field is final, the same object goes to requestAudioFocus in playSound and to
     * abandonAudioFocus in releasePlayer, and the platform uses that listener to match a release
     * to its request.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(1, this);
    public final PlaybackCompletionListener completionListener = new PlaybackCompletionListener(1, this);

    public SettingsFragment() {
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        this.activity = getActivity();
        this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        TextView knowledgeLink = rootView.findViewById(R.id.tv_knowledge);
        // Each ClickListener is built with this fragment and a code; the links here use codes 0,
        // 1, 2, 4 and 5, and the warning link uses the constructor without a code.
        knowledgeLink.setOnClickListener(new ClickListener(this, 2));
        warningLayout = rootView.findViewById(R.id.warning_layout);
        // Manufacturers whose devices need manual setup by the user
        int needsManualSetup = 0;
        // This stays empty only when no manufacturer matches, and in that case it is never read.
        String brand = "";
        String mfr = Build.MANUFACTURER;
        // Build.MANUFACTURER holds a single value, so at most one of these checks matches.
        // needsManualSetup serves only as a flag for the block below.
        if (mfr.equalsIgnoreCase("Xiaomi")) {
            brand = "小米";
            needsManualSetup = 1;
        }
        if (mfr.equalsIgnoreCase("OPPO")) {
            brand = "OPPO";
            needsManualSetup = 1;
        }
        if (mfr.equalsIgnoreCase("HUAWEI")) {
            brand = "華為";
            needsManualSetup = 1;
        }
        if (mfr.equalsIgnoreCase("realme")) {
            brand = "realme";
            needsManualSetup = 1;
        }
        // On a matching device the title becomes the brand label followed by a fixed suffix, and
        // the warning link gets a listener; on any other device the block is set to GONE, so it
        // takes up no space.
        if (needsManualSetup != 0) {
            warningLayout.setVisibility(View.VISIBLE);
            TextView txtTitle = rootView.findViewById(R.id.tv_warning_title);
            txtTitle.setText(brand + " 用戶需要手動設定");
            warningButton = rootView.findViewById(R.id.tv_warning_link);
            warningButton.setOnClickListener(new ClickListener(this));
        } else {
            warningLayout.setVisibility(View.GONE);
        }
        helpButton = rootView.findViewById(R.id.tv_gps_help);
        helpButton.setOnClickListener(new ClickListener(this, 4));
        f1Switch = rootView.findViewById(R.id.sw_f1);
        f2Switch = rootView.findViewById(R.id.sw_f2);
        f3Switch = rootView.findViewById(R.id.sw_f3);
        f4Switch = rootView.findViewById(R.id.sw_f4);
        d1Switch = rootView.findViewById(R.id.sw_d1);
        d2Switch = rootView.findViewById(R.id.sw_d2);
        d3Switch = rootView.findViewById(R.id.sw_d3);
        d4Switch = rootView.findViewById(R.id.sw_d4);
        // Each switch is set from saved state before its listener is attached, so restoring the
        // state does not fire the listener and write the same value back.
        f1Switch.setChecked(AppSettings.featureSwitches[0]);
        f2Switch.setChecked(AppSettings.featureSwitches[1]);
        f3Switch.setChecked(AppSettings.featureSwitches[2]);
        f4Switch.setChecked(AppSettings.featureSwitches[3]);
        d1Switch.setChecked(AppSettings.featureSwitches[4]);
        d2Switch.setChecked(AppSettings.featureSwitches[5]);
        d3Switch.setChecked(AppSettings.featureSwitches[6]);
        d4Switch.setChecked(AppSettings.featureSwitches[7]);
        f1Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        f2Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        f3Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        f4Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        d1Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        d2Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        d3Switch.setOnCheckedChangeListener(this.optionSwitchListener);
        d4Switch.setOnCheckedChangeListener(this.optionSwitchListener);


        // The switches sw1 to sw21 fill indexes 0 to 20 in order, and index i is paired with
        // AppSettings.soundSwitches[i], which must hold at least 21 entries.
        displaySwitches[0] = rootView.findViewById(R.id.sw1);
        displaySwitches[1] = rootView.findViewById(R.id.sw2);
        displaySwitches[2] = rootView.findViewById(R.id.sw3);
        displaySwitches[3] = rootView.findViewById(R.id.sw4);
        displaySwitches[4] = rootView.findViewById(R.id.sw5);
        displaySwitches[5] = rootView.findViewById(R.id.sw6);
        displaySwitches[6] = rootView.findViewById(R.id.sw7);
        displaySwitches[7] = rootView.findViewById(R.id.sw8);
        displaySwitches[8] = rootView.findViewById(R.id.sw9);
        displaySwitches[9] = rootView.findViewById(R.id.sw10);
        displaySwitches[10] = rootView.findViewById(R.id.sw11);
        displaySwitches[11] = rootView.findViewById(R.id.sw12);
        displaySwitches[12] = rootView.findViewById(R.id.sw13);
        displaySwitches[13] = rootView.findViewById(R.id.sw14);
        displaySwitches[14] = rootView.findViewById(R.id.sw15);
        displaySwitches[15] = rootView.findViewById(R.id.sw16);
        displaySwitches[16] = rootView.findViewById(R.id.sw17);
        displaySwitches[17] = rootView.findViewById(R.id.sw18);
        displaySwitches[18] = rootView.findViewById(R.id.sw19);
        displaySwitches[19] = rootView.findViewById(R.id.sw20);
        displaySwitches[20] = rootView.findViewById(R.id.sw21);
        // Every entry must be found in the layout, because a null left by a missing id would make
        // this loop throw.
        for (int i = 0; i < displaySwitches.length; i++) {
            displaySwitches[i].setChecked(AppSettings.soundSwitches[i]);
            displaySwitches[i].setOnCheckedChangeListener(this.displaySwitchListener);
        }


        TextView eachLevelLink = rootView.findViewById(R.id.tv_each_level);
        eachLevelLink.setOnClickListener(new ClickListener(this, 5));
        levelSwitch = rootView.findViewById(R.id.sw_level);
        levelSwitch.setChecked(AppSettings.levelSwitchOn);
        // The integer given to each SwitchChangeListener2 is the only thing that tells these
        // listeners apart here; codes 2 to 12 are each used once.
        levelSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(11));
        overSpeedSwitch = rootView.findViewById(R.id.sw_overspeed);
        overSpeedSwitch.setChecked(AppSettings.switchOverSpeed);
        overSpeedSwitch.setOnCheckedChangeListener(new ToggleListener(3, this));
        focusSwitch = rootView.findViewById(R.id.sw_focus);
        focusSwitch.setChecked(AppSettings.switchFocus);
        focusSwitch.setOnCheckedChangeListener(new ToggleListener(4, this));
        screenOnSwitch = rootView.findViewById(R.id.sw_screen_on);
        screenOnSwitch.setChecked(AppSettings.keepScreenOn);
        screenOnSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(12));
        altSwitch = rootView.findViewById(R.id.sw_alt);
        altSwitch.setChecked(AppSettings.showInstructionName);
        altSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(2));
        graphSwitch = rootView.findViewById(R.id.sw_ser_on);
        graphSwitch.setChecked(AppSettings.showGraph);
        graphSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(3));
        bootSwitch = rootView.findViewById(R.id.sw_boot);
        bootSwitch.setChecked(AppSettings.startOnBoot);
        bootSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(4));
        powerConnectSwitch = rootView.findViewById(R.id.sw_power_connect);
        powerConnectSwitch.setChecked(AppSettings.startOnPower);
        powerConnectSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(5));
        autoStartNoteText = rootView.findViewById(R.id.tv_autostart_note);
        // Auto start is no longer available from Android 8.0 (Oreo)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            autoStartNoteText.setText("► 某些機種 需開啟 自啟動\n► 安卓8.0(Oreo)起，安卓不再提供此功能\n到時候，請改用，首席引擎 捷徑圖示\n(下列選項裡)");
        } else {
            // Context.getColor(int) needs API 23, which this Oreo-or-later branch always meets.
            // The listener was attached above, so unchecking here fires it whenever the saved
            // startOnPower value was true.
            powerConnectSwitch.setTextColor(getActivity().getColor(R.color.colorTextDisabled));
            powerConnectSwitch.setChecked(false);
            powerConnectSwitch.setEnabled(false);
            autoStartNoteText.setText("► 某些機種 需開啟 自啟動\n► 安卓8.0(Oreo)起，安卓不再提供此功能\n請改用，首席引擎 捷徑圖示\n(下列選項裡)");
        }
        powerDisconnectSwitch = rootView.findViewById(R.id.sw_power_disconnect);
        powerDisconnectSwitch.setChecked(AppSettings.powerDisconnectEnabled);
        powerDisconnectSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(6));
        TextView shortcutLink = rootView.findViewById(R.id.tv_shortcut);
        shortcutLink.setOnClickListener(new ClickListener(this, 0));
        mapsSwitch = rootView.findViewById(R.id.sw_gmap);
        mapsSwitch.setChecked(AppSettings.launchMaps);
        mapsSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(7));
        androidAutoAudioSwitch = rootView.findViewById(R.id.sw_aa_auido);
        androidAutoAudioSwitch.setChecked(AppSettings.androidAutoAudio);
        androidAutoAudioSwitch.setOnCheckedChangeListener(new ToggleListener(0, this));
        phoneTalkingSwitch = rootView.findViewById(R.id.sw_withPhoneTalking);
        phoneTalkingSwitch.setChecked(AppSettings.withPhoneTalking);
        phoneTalkingSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(8));
        beepVolumeText = rootView.findViewById(R.id.tv_volume);
        // The float is scaled and truncated, so 0.5 gives 50 and 0.299 gives 29.
        int volumePercent = (int) (AppSettings.volume * 100.0f);
        beepVolumeText.setText(String.valueOf(volumePercent) + "/100");
        beepVolumeSeekBar = rootView.findViewById(R.id.seekbar_volume);
        // The bar is offset by 5, so progress 0 stands for 5 percent; with a volume of 0.5 the
        // label reads 50/100 and the progress is 45.
        beepVolumeSeekBar.setProgress(volumePercent - 5);
        beepVolumeSeekBar.setOnSeekBarChangeListener(new SeekListener(this, 0));
        dynamicMuteSwitch = rootView.findViewById(R.id.sw_dynamute);
        dynamicMuteSwitch.setChecked(AppSettings.dynamicMute);
        dynamicMuteSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(9));
        levelMuteSwitch = rootView.findViewById(R.id.sw_levelmute);
        levelMuteSwitch.setChecked(AppSettings.levelMute);
        levelMuteSwitch.setOnCheckedChangeListener(new SwitchChangeListener2(10));
        floatSpeedText = rootView.findViewById(R.id.tv_font_size);
        // The %d conversion needs an integral value, so chatHeadTextSize must stay an integer type
        // or format throws at runtime.
        String textSpeedNotice = String.format("浮動視窗 車速字體大小 %d(200)", AppSettings.chatHeadTextSize);
        floatSpeedText.setText(textSpeedNotice);
        floatSpeedSeekBar = rootView.findViewById(R.id.seekbar_font_size);
        // The progress is offset by 16, so a saved size of 40 puts the bar at 24, and progress 0
        // stands for size 16.
        floatSpeedSeekBar.setProgress(AppSettings.chatHeadTextSize - 16);
        floatSpeedSeekBar.setOnSeekBarChangeListener(new SeekListener(this, 1));

        TextView btManagerLink = rootView.findViewById(R.id.tv_bt_manager);
        btManagerLink.setOnClickListener(new ClickListener(this, 1));
        // A new handler replaces the static one on each inflate, so messages queued on an earlier
        // instance are not removed by onDestroy().
        messageHandler = new ServiceMessageHandler(6);
        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // messageHandler is null until onCreateView() has run at least once.
        Handler handler = messageHandler;
        // A null token makes removeCallbacksAndMessages drop every pending callback and message,
        // not only those tagged with a given token.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Plays the raw resource beep and first cuts off any sound that is already playing; with loop
     * true the sound repeats until stopped, for example by releasePlayer.
     */
    public final void playSound(int beep, boolean loop) {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                // reset returns the player to the idle state, which setDataSource in the branch
                // below requires.
                this.mediaPlayer.reset();
            }
            AppHelpers.ensureAudioManager(getActivity());
            if (AppSettings.androidAutoAudio) {
                this.mediaPlayer.setDataSource(MainApplication.appContext, AppHelpers.rawUri(beep));
                // prepare blocks until the player is ready. It must come before start, and because
                // it runs before the focus request, a failing source throws before focus is taken.
                this.mediaPlayer.prepare();
                // Transient focus with ducking asks other audio to lower its volume rather than
                // stop while the beep plays.
                this.audioManager.requestAudioFocus(
                        this.audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                );
                this.mediaPlayer.setOnCompletionListener(this.completionListener);
            } else {
                if (this.mediaPlayer != null) {
                    // The old player is released before being replaced because MediaPlayer.create
                    // returns a new, already prepared instance. This path neither requests focus
                    // nor sets the completion listener.
                    this.mediaPlayer.release();
                }
                this.mediaPlayer = MediaPlayer.create(getActivity(), AppHelpers.rawUri(beep));
            }
            // MediaPlayer.setVolume takes a scalar from 0.0 to 1.0 for each channel, the same
            // scale AppSettings.volume uses.
            this.mediaPlayer.setVolume(AppSettings.volume, AppSettings.volume);
            this.mediaPlayer.setLooping(loop);
            this.mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the switch from full to 20 percent opacity and back. With REVERSE and a repeat count
     * of 3 it runs four 120 ms passes, 480 ms in all, and the even number of passes ends at full
     * opacity.
     */
    public static void shakeSwitch(SettingsFragment fragment, Switch switchObj) {
        Animation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(120);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(3);
        switchObj.startAnimation(animation);
    }

    public static void showMessageDialog(SettingsFragment fragment, String message, Runnable r) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getContext());
        // The dialog cannot be cancelled, so a back press or a tap outside does not dismiss it;
        // its single positive button is the only way to close it.
        dialog.setCancelable(false);
        dialog.setTitle("訊息");
        dialog.setMessage(message);
        // This reads fragment.activity, which onCreateView assigns, so the fragment's view must have been
        // created before this is called.
        dialog.setPositiveButton(fragment.activity.getString(R.string.label_1_02), new DialogClickListener(0, r));
        dialog.create().show();
    }

    /**
     * Stops playback if it is running, then gives up the audio focus that playSound requested;
     * audioManager is set in onCreateView, so the fragment's view must exist first.
     */
    public static void releasePlayer(SettingsFragment fragment) {
        // isPlaying and stop throw IllegalStateException in some player states, so they are
        // wrapped, and the focus release below still runs when they fail.
        try {
            if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
                fragment.mediaPlayer.stop();
            }
        } catch (Exception ignored) {
        }

        AppHelpers.ensureAudioManager(fragment.getActivity());
        fragment.audioManager.abandonAudioFocus(fragment.audioFocusListener);
    }
}
