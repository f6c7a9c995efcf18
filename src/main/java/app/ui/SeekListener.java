/*
 * Reacts to the two settings sliders. Mode 0 maps the bar to app volume and plays a sample sound
 * while the user drags, releasing the player on stop. Any other mode maps the bar to the floating
 * window's speed text size and notifies the running floating service.
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.SeekBar;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.R;

import settings.AppSettings;

/**
 * SeekBar handler of the settings screen. Mode 0 sets the app volume, any other mode sets the
 * speed text size of the floating window.
 */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {

	public final int mode;
	public final SettingsFragment fragment;

	public SeekListener( SettingsFragment fragment, int type) {
		this.mode = type;
		this.fragment = fragment;
	}

	/**
	 * In volume mode a sample sound starts when dragging begins, so the user hears each volume
	 * change. onStopTrackingTouch releases the player again.
	 */
	private void handleBarDown(SeekBar seekBar) {
		switch (mode) {
		case 0:
			fragment.playSound(R.raw.b_12of, true);
			break;
		default:
			break;
		}
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
			case 0:
            float old_vol = AppSettings.volume;
			// The bar is offset by 5 so the volume never reaches zero. For example, progress 45
			// gives 50, the label "50/100", and a volume of 0.5.
			int int_progress = progress + 5;
			SettingsFragment.beepVolumeText.setText(String.valueOf(int_progress) + "/100");

			MediaPlayer mediaPlayer = fragment.mediaPlayer;
			if(mediaPlayer!=null){
				// The playing sample is adjusted at once; with no player, only the stored setting
				// changes.
				mediaPlayer.setVolume((float) int_progress / 100,(float) int_progress / 100);
			}

			AppSettings.volume = (float) int_progress / 100;
			AppSettings.editor.putFloat("fAppVolume", AppSettings.volume);
			AppSettings.editor.commit();

            Context context = AppSettings.context;

            break;
			default:
				// The size is offset by 16. For example, progress 34 gives size 50 in the label,
				// the setting and the stored "chatHeadTvSize".
				progress += 16;
                fragment.floatSpeedText.setText(String.format("浮動視窗 車速字體大小 %d(200)", progress));
                AppSettings.chatHeadTextSize = progress;
                AppSettings.editor.putInt("chatHeadTvSize", AppSettings.chatHeadTextSize);
                AppSettings.editor.commit();
                // The handler is non-null only while the floating service runs. Message 2903 tells
                // it to reapply the text size, and with no service nothing is sent.
                if(ChatHeadService.serviceMessageHandler!=null){
                    Message message = new Message();
                    message.what = 2903;
                    ChatHeadService.serviceMessageHandler.sendMessage(message);
                }
				break;
		}
	}

	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
		handleBarDown(seekBar);
	}

	@Override
    public void onStopTrackingTouch(SeekBar seekBar) {
		switch (mode) {
		case 0:
			// Releases the sample player started when dragging began, pairing with handleBarDown.
			SettingsFragment.releasePlayer(fragment);
			break;
		default:
			break;
		}
	}
}
