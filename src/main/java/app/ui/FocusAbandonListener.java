/*
 * Acts only on a permanent audio focus loss and ignores transient losses and gains. Mode 0
 * abandons focus through the service's focusListener. Any other mode abandons it through
 * abandonListener and then stops the service's media player.
 */
package app.ui;

import android.media.AudioManager;

import com.evvetra.symelix.mainService;

//abandon audio focus on loss
public final class FocusAbandonListener implements AudioManager.OnAudioFocusChangeListener
{
	public final int mode;
	public final mainService service;

	public FocusAbandonListener(mainService service,int mode)
	{
		this.mode=mode;
		this.service=service;
	}

	@Override
	public final void onAudioFocusChange(int focusChange)
	{
		mainService s=service;
		switch(mode)
		{
			case 0:
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					mainService.mAudioManager.abandonAudioFocus(s.focusListener);
				}
				break;

			default:
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					mainService.mAudioManager.abandonAudioFocus(s.abandonListener);
					s.stopMediaPlayer();
				}
				break;
		}
	}
}
