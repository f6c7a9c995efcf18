package app.ui;

import android.media.MediaPlayer;

import com.evvetra.symelix.mainService;

// ============================================================================
// COMPLETION LISTENER for the service's media players
// ============================================================================
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    
    /**
     * Chooses which static player field is cleared. 0 is the main player, 1 and 2 are the alert
     * player (playAlertSound and the over-speed alert), and any other value is the background
     * player.
     */
    public final int type;
    
    public CompletionListener(int type) {
        this.type = type;
    }
    
    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (type) {
            case 0:
                // A looping player keeps audio focus.
                if (!mp.isLooping()) {
                    mainService.mAudioManager.abandonAudioFocus(mainService.audioFocusListener);
                }
                
                // The player is released, then its static field is nulled, so later null checks
                // see that no player exists.
                mp.release();
                mainService.currentPlayer = null;
                
                // play the next queued sound
                if (mainService.queuedSounds.size() > 0) {
                    // The head of the queue is played before it is removed. An empty queue ends
                    // playback here.
                    mainService.playSound(mainService.queuedSounds.get(0));
                    mainService.queuedSounds.remove(0);
                }
                break;
                
            case 1:
                mp.release();
                mainService.alertSound = null;
                break;
                
            case 2:
                mp.release();
                mainService.alertSound = null;
                break;
                
            // This listener must be attached to the player held in the field it clears.
            default:
                mp.release();
                mainService.bgSound = null;
                break;
        }
    }
}
