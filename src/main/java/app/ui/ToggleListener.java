/*
 * Stores switch changes in shared preferences and mirrors them into static AppSettings fields.
 * Turning a switch on often plays a sample clip through the settings fragment. The target is the
 * SettingsFragment for switch numbers 0 to 4 and the WebviewActivity for any other number.
 * Switches 0 and 4 are linked: turning 0 on forces 4 on, and turning 4 off forces 0 off. Both
 * cases show an explanatory dialog.
 */
package app.ui;

import android.app.Activity;
import android.widget.CompoundButton;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.WebviewActivity;

import java.util.Random;

import settings.AppSettings;
import app.task.DelayedAction;

/**
 * Switch handler that stores the switch state in the preferences; the switch number selects
 * which setting a toggle changes.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 0 is the audio-output switch and 1 is one of the eight f/d switches. 2 is any of the 21
	 * display switches, 3 is the over-speed switch and 4 is the focus switch. Any other number is
	 * the privacy-agreement switch.
	 */
	public final int switchId;
	public final Object target;

	public ToggleListener( int switchId, Object target) {
		this.switchId= switchId;
		this.target = target;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (switchId) {
			case 0:
				darkTheme(isChecked);
				break;
			case 1:
				ButtonSwitch((SettingsFragment) target, buttonView, isChecked);
				break;
			case 2:
				// Every one of the 21 switches is reread and stored on each change, not only the
				// one that was toggled. Keys run from "sw[0]" to "sw[20]", and the whole
				// displaySwitches array must be populated.
				for (int i = 0; i < 21; i++) {
					String Key_0 = String.format("sw[%d]", i);
					boolean isWarrentySupportThis = SettingsFragment.displaySwitches[i].isChecked();
					AppSettings.editor.putBoolean(Key_0, isWarrentySupportThis);
					AppSettings.soundSwitches[i] = isWarrentySupportThis;
				}
				// One commit after the loop writes all 21 values together.
				AppSettings.editor.commit();

				// A clip plays only when the toggled switch is turned on; turning it off stays
				// silent.
				if (buttonView == SettingsFragment.displaySwitches[0] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_opendoor, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[1] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_ready, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[10] && isChecked) {

					// nextInt(2) yields 0 or 1, so each clip of the pair is equally likely.
					int rand = (new Random()).nextInt(2);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.bed__2__nbs, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.lbeep, false);
							break;
						default:
							break;
					}
				}
				if (buttonView == SettingsFragment.displaySwitches[12] && isChecked) {

					int rand = (new Random()).nextInt(2);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.qna_hitjam_mp3, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_nojam_mp3, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[13] && isChecked) {

					// nextInt(4) yields 0 to 3, picking one of four clips at random.
					int rand = (new Random()).nextInt(4);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.qna_am06_mp3, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_pm04_mp3, false);
							break;
						case 2:
							((SettingsFragment) target).playSound(R.raw.qna_pm06_mp3, false);
							break;
						case 3:
							((SettingsFragment) target).playSound(R.raw.qna_am0426_mp3, false);
							break;
						default:
							break;
					}
				}
				if (buttonView == SettingsFragment.displaySwitches[14] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_police, false);
				}

				if (buttonView == SettingsFragment.displaySwitches[15] && isChecked) {
					// nextInt(6) yields 0 to 5, so one of six clips plays.
					int rand = (new Random()).nextInt(6);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.fam, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_car_000000, false);
							break;
						case 2:
							((SettingsFragment) target).playSound(R.raw.qna_car02_mp3, false);
							break;
						case 3:
							((SettingsFragment) target).playSound(R.raw.qna_car03_mp3, false);
							break;
						case 4:
							((SettingsFragment) target).playSound(R.raw.qna_car04_mp3, false);
							break;
						case 5:
							((SettingsFragment) target).playSound(R.raw.qna_speed_mp3, false);
							break;
						default:
							break;
					}
				}
				if (buttonView == SettingsFragment.displaySwitches[17] && isChecked) {
					// nextInt(3) yields 0 to 2, choosing among three clips.
					int rand = (new Random()).nextInt(3);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.qna_turnoff_mp3, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_turnon_mp3, false);
							break;
						case 2:
							((SettingsFragment) target).playSound(R.raw.qna_warning_01_mp3, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[18] && isChecked) {
					int rand = (new Random()).nextInt(2);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.qna_focus_mp3, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_loseqPsQ_mp3, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[19] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_warning_02_mp3, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[9] && isChecked) {
					int rand = (new Random()).nextInt(2);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.sounds2, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.m, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[11] && isChecked) {
					int rand = (new Random()).nextInt(2);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.f, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.f2, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[20] && isChecked) {
					int rand = (new Random()).nextInt(4);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.qna_sptmp1_mp3, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.qna_sptmp2_mp3, false);
							break;
						case 2:
							((SettingsFragment) target).playSound(R.raw.qna_sptmp3_mp3, false);
							break;
						case 3:
							((SettingsFragment) target).playSound(R.raw.qna_sptmp4_mp3, false);
							break;
						default:
							break;
					}
				}

				if (buttonView == SettingsFragment.displaySwitches[2] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_takeit, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[3] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.bs_3lb_mp3, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[4] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.b1, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[5] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.b2, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[6] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_rain, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[7] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.b3, false);
				}
				if (buttonView == SettingsFragment.displaySwitches[8] && isChecked) {
					// nextInt(3) yields 0 to 2, so one of the three listed clips plays.
					int rand = (new Random()).nextInt(3);
					switch (rand) {
						case 0:
							((SettingsFragment) target).playSound(R.raw.i509, false);
							break;
						case 1:
							((SettingsFragment) target).playSound(R.raw.i510, false);
							break;
						case 2:
							((SettingsFragment) target).playSound(R.raw.imi3, false);
							break;
						default:
							((SettingsFragment) target).playSound(R.raw.imi3, false);
							break;
					}
				}
				if (buttonView == SettingsFragment.displaySwitches[16] && isChecked) {
					((SettingsFragment) target).playSound(R.raw.qna_gothere, false);
				}
				break;

			case 3:
				sw_speed_mode(isChecked);
				break;
			case 4:
				sw_focus_warming(isChecked);
				break;
			default:
				sw_agree(isChecked);


		}

	}

	/**
	 * Writes the privacy agreement and reports the choice as the web view's activity result.
	 */
	private void sw_agree(boolean isChecked) {
		// Mode 0 is MODE_PRIVATE. The shared preferences and editor are replaced here with the
		// "Symelix" file of WebviewActivity.activity before the agreement is written.
		AppSettings.prefs = WebviewActivity.activity.getSharedPreferences("Symelix", 0);
		AppSettings.editor = AppSettings.prefs.edit();
		AppSettings.editor.putBoolean("bAgreePrivacyPolicy", isChecked);
		AppSettings.editor.commit();
		// The result reaches the activity that started WebviewActivity: RESULT_OK when agreed and
		// RESULT_CANCELED otherwise. This branch needs target to be a WebviewActivity.
		if (isChecked) {
			((WebviewActivity) target).setResult(Activity.RESULT_OK);
		} else {
			((WebviewActivity) target).setResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * Stores the over-speed setting in preferences and in AppSettings.switchOverSpeed, and plays a
	 * sample clip when it is turned on.
	 */
	private void sw_speed_mode(boolean isChecked) {
		AppSettings.editor.putBoolean("bSwitchOverSpeed", isChecked);
		AppSettings.editor.commit();
		AppSettings.switchOverSpeed = isChecked;
		if (isChecked) {
			((SettingsFragment) target).playSound(R.raw.b_8l5k_mp3, false);
		}
	}

	/**
	 * Stores the focus setting. If focus is turned off while the audio-output option is on, that
	 * option is also turned off.
	 */
	private void sw_focus_warming(boolean isChecked) {
		AppSettings.editor.putBoolean("bSwitchFocus", isChecked);
		AppSettings.editor.commit();
		AppSettings.switchFocus = isChecked;
		// The dialog appears only when the linked option actually has to change. Turning focus off
		// while audio output is already off changes nothing else.
		if(AppSettings.androidAutoAudio && AppSettings.switchFocus==false){
			// 連動關閉「優先將語音輸出到 Android Auto」
			AppSettings.androidAutoAudio=false;
			// Updating the linked switch keeps the screen in line with the flag just cleared.
			SettingsFragment.androidAutoAudioSwitch.setChecked(AppSettings.androidAutoAudio);
			// The DelayedAction with code 26 goes to the message dialog together with this
			// listener.
			DelayedAction action = new DelayedAction(26, this);
			SettingsFragment.showMessageDialog((SettingsFragment) target,
					"由於您關閉了「通知其他音效迴避」功能\n" +
							"為避免語音無法正確傳送至 Android Auto\n" +
							"「優先將語音輸出到 Android Auto」功能已連動關閉",
					action);
		}
	}

	/**
	 * Stores the audio-output option under "sw_aa_auido" and in AppSettings.androidAutoAudio.
	 * Turning it on also turns the focus option on.
	 */
	private void darkTheme(boolean isChecked) {
		AppSettings.editor.putBoolean("sw_aa_auido", isChecked);
		AppSettings.editor.commit();
		AppSettings.androidAutoAudio = isChecked;
		// The focus change and its dialog happen only when focus was off; when focus is already
		// on, the dialog is skipped.
		if(isChecked && AppSettings.switchFocus==false){
			AppSettings.switchFocus = isChecked;
			SettingsFragment.focusSwitch.setChecked(AppSettings.switchFocus);
			// The DelayedAction with code 25 is handed to the message dialog in the same way as
			// the focus case.
			DelayedAction action = new DelayedAction(25, this);
			SettingsFragment.showMessageDialog((SettingsFragment) target,
            "為確保語音正確傳至 Android Auto\n" +
							"「通知其他音效迴避」功能\n" +
							"已連動被開啟",
					action);
		}
	}

	/**
	 * Maps each of the eight switches to a key and a slot. f1 to f4 go to "sw_f1" through "sw_f4"
	 * and featureSwitches[0] to [3]; d1 to d4 go to "sw_d1" through "sw_d4" and slots 4 to 7.
	 */
	private void ButtonSwitch(SettingsFragment fragment, CompoundButton buttonView, boolean isChecked) {
		boolean isWarrentySupportThis;
		// The value is read back from the switch. It equals isChecked, since the callback fires
		// after the state changes.
		isWarrentySupportThis = buttonView.isChecked();
		if (buttonView == SettingsFragment.f1Switch) {
			AppSettings.editor.putBoolean("sw_f1", isWarrentySupportThis);
			AppSettings.featureSwitches[0] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.f2Switch) {
			AppSettings.editor.putBoolean("sw_f2", isWarrentySupportThis);
			AppSettings.featureSwitches[1] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.f3Switch) {
			AppSettings.editor.putBoolean("sw_f3", isWarrentySupportThis);
			AppSettings.featureSwitches[2] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.f4Switch) {
			AppSettings.editor.putBoolean("sw_f4", isWarrentySupportThis);
			AppSettings.featureSwitches[3] = isWarrentySupportThis;
		}

		if (buttonView == SettingsFragment.d1Switch) {
			AppSettings.editor.putBoolean("sw_d1", isWarrentySupportThis);
			AppSettings.featureSwitches[4] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.d2Switch) {
			AppSettings.editor.putBoolean("sw_d2", isWarrentySupportThis);
			AppSettings.featureSwitches[5] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.d3Switch) {
			AppSettings.editor.putBoolean("sw_d3", isWarrentySupportThis);
			AppSettings.featureSwitches[6] = isWarrentySupportThis;
		}
		if (buttonView == SettingsFragment.d4Switch) {
			AppSettings.editor.putBoolean("sw_d4", isWarrentySupportThis);
			AppSettings.featureSwitches[7] = isWarrentySupportThis;
		}
        // A single commit stores whichever key was set above. A switch that matches none of the
        // eight commits nothing new.
        AppSettings.editor.commit();

		// The clip for the toggled switch plays only when it is turned on.
		if (buttonView == SettingsFragment.f1Switch && isChecked) {
			fragment.playSound(R.raw.excuse, false);
		}
		if (buttonView == SettingsFragment.f2Switch && isChecked) {
			fragment.playSound(R.raw.goodluck, false);
		}

		if (buttonView == SettingsFragment.f3Switch && isChecked) {
			fragment.playSound(R.raw.kjg080, false);
		}
		if (buttonView == SettingsFragment.f4Switch && isChecked) {
			fragment.playSound(R.raw.qna_opendoor, false);
		}

		if (buttonView == SettingsFragment.d1Switch && isChecked) {
			fragment.playSound(R.raw.qna_fucked, false);
		}
        if (buttonView == SettingsFragment.d2Switch && isChecked) {
			fragment.playSound(R.raw.fxxk, false);
		}

		if (buttonView == SettingsFragment.d3Switch && isChecked) {
			fragment.playSound(R.raw.qna_repte, false);
		}

		if (buttonView == SettingsFragment.d4Switch && isChecked) {
			fragment.playSound(R.raw.scream, false);
		}
	}
}
