/*
 * Reacts to audio focus changes for one of three owners, chosen by focusAction: 0 means a
 * MainSettingsFragment, 1 a SettingsFragment, and any other value an EachLevelActivity. Only a
 * permanent AUDIOFOCUS_LOSS does anything: the owner's stored focus listener is abandoned, then
 * the owner's static release method frees its player. Transient loss, gain and any other change
 * leave playback alone.
 */
package app.ui;

import android.media.AudioManager;

import com.evvetra.symelix.activity.EachLevelActivity;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Selects the branch and so the type target is cast to; a mismatched pair throws
     * ClassCastException on the first permanent loss.
     */
    public final int focusAction;
    public final Object target;

    public AudioFocusListener(int focusType, Object object) {
        this.focusAction = focusType;
        this.target = object;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusAction) {
            case 0:
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        MainSettingsFragment fragment = (MainSettingsFragment)target;
                        // abandonAudioFocus drops the listener it is given, so the owner's stored
                        // listener field must be the one that asked for focus.
                        fragment.audioManager.abandonAudioFocus(fragment.audioFocusListener);
                        MainSettingsFragment.releaseMedia(fragment);
                    }
                }
                break;
            case 1:
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        SettingsFragment fragment = (SettingsFragment)target;
                        fragment.audioManager.abandonAudioFocus(fragment.audioFocusListener);
                        SettingsFragment.releasePlayer(fragment);
                    }
                }
                break;
            default:
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        EachLevelActivity activity = (EachLevelActivity)target;
                        activity.audioManager.abandonAudioFocus(activity.focusListener);
                        EachLevelActivity.stopPlayback(activity);
                    }
                }
                break;
        }
    }
}
