/*
 * Gives up audio focus when a MediaPlayer finishes, on behalf of one of three owners chosen by
 * kind: 0 for MainSettingsFragment, 1 for SettingsFragment, and any other value for
 * EachLevelActivity.
 */
package app.ui;

import android.media.MediaPlayer;

import com.evvetra.symelix.activity.EachLevelActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    /**
     * Cast to the owner type in each branch, so kind must match the object passed or onCompletion
     * throws a ClassCastException.
     */
    public final Object target;

    public PlaybackCompletionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (kind) {
            case 0:
                if (!mp.isLooping()) {
                    ((MainSettingsFragment) target).audioManager.abandonAudioFocus(((MainSettingsFragment) target).audioFocusListener);
                }
                // Only kind 0 releases the player; the other owners keep theirs.
                mp.release();
                return;
            case 1:
                if (!mp.isLooping()) {
                    ((SettingsFragment) target).audioManager.abandonAudioFocus(((SettingsFragment) target).audioFocusListener);
                }
                return;
            default:
                if (!mp.isLooping()) {
                    ((EachLevelActivity) target).audioManager.abandonAudioFocus(((EachLevelActivity) target).focusListener);
                    return;
                }
                return;
        }
    }
}
