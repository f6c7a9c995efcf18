/*
 * Reacts to audio focus changes for the player held in mainService.currentPlayer. A transient loss
 * pauses a playing player and sets pausedByLoss. A later gain restarts only a player that was
 * paused that way, at the volume from AppSettings. A permanent loss abandons focus, clears the
 * flag and stops the player. Any other focus code, such as a duckable loss, is ignored.
 */
package app.ui;

import android.media.AudioManager;

import com.evvetra.symelix.mainService;

import settings.AppSettings;

// ============================================================================
// AUDIO FOCUS HANDLER for the service's main media player
// ============================================================================
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener{
    /** Set when a transient loss paused the player, so only that pause is undone on gain. */
    public boolean pausedByLoss = false;
    
    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            try {
                if (mainService.currentPlayer != null && mainService.currentPlayer.isPlaying()) {
                    mainService.currentPlayer.pause();
                    pausedByLoss = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Only a player that the transient loss paused is started again.
            if (!pausedByLoss) {
                return;
            }
            // The flag is cleared before start, so a start that throws is not tried again on the
            // next gain.
            pausedByLoss = false;
            if (mainService.currentPlayer != null) {
                try {
                    float volume = AppSettings.volume;
                    mainService.currentPlayer.setVolume(volume, volume);
                    mainService.currentPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            mainService.mAudioManager.abandonAudioFocus(mainService.audioFocusListener);
            // The flag is cleared because a stopped player must be prepared again before it can
            // start, so a later gain must not call start on it.
            pausedByLoss = false;
            if (mainService.currentPlayer != null) {
                try {
                    mainService.currentPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
