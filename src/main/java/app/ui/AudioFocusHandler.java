package app.ui;

import android.media.AudioManager;

import com.evvetra.symelix.mainService;

import config.AppSettings;

// ============================================================================
// AUDIO FOCUS HANDLER for the service's main media player
// ============================================================================
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener{
    
    /**
     * Drives the service's main player from focus changes. Only transient loss, gain and full loss
     * are handled; any other change, such as a duck request, is ignored.
     */
    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            try {
                // A transient loss pauses only a player that is playing, so nothing is paused
                // twice.
                if (mainService.mediaPlayer != null && mainService.mediaPlayer.isPlaying()) {
                    mainService.mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                // MediaPlayer throws IllegalStateException when called in a state that does not
                // allow the call. The handler logs it and carries on.
                e.printStackTrace();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (mainService.mediaPlayer != null) {
                try {
                    // The saved volume is set again before start, so playback resumes at the
                    // user's level.
                    float volume = AppSettings.volume;
                    mainService.mediaPlayer.setVolume(volume, volume);
                    mainService.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Full loss gives focus up before stopping. stop does not release the player, so the
            // field stays non-null.
            mainService.audioManager.abandonAudioFocus(mainService.audioFocusListener);
            if (mainService.mediaPlayer != null) {
                try {
                    mainService.mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
