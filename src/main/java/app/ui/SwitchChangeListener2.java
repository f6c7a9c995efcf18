/*
 * Saves one settings switch per listener, chosen by switchId, as a SharedPreferences boolean
 * committed at once. Most ids also copy the value into an AppSettings static so running code sees
 * it without rereading preferences; id 0 and the default only persist. Ids 2, 3 and 12 then send
 * what code 2902 to ChatHeadService's handler, and id 1 plays two sounds when switched on.
 */
package app.ui;

import android.os.Message;
import android.widget.CompoundButton;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.R;
import com.evvetra.symelix.mainService;
import settings.AppSettings;

public final class SwitchChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    public final int switchId;

    public SwitchChangeListener2(int type) {
        this.switchId = type;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchBtn, boolean isChecked) {
        switch (switchId) {
            case 0:
                // Only the preference is written; no static is updated here.
                AppSettings.editor.putBoolean("bSetVolume", isChecked);
                // commit writes synchronously on the calling thread before the handler returns.
                AppSettings.editor.commit();
                break;
            case 1:
                AppSettings.editor.putBoolean("sw_gpsstatus", isChecked);
                AppSettings.editor.commit();
                // The static is set after the commit, so the stored value and the field agree once
                // this case returns.
                AppSettings.gpsStatusEnabled = isChecked;
                if (isChecked) {
                    // Only turning the switch on plays sounds, gps_in first and then gps_en.
                    mainService.playSound(R.raw.gps_in);
                    mainService.playSound(R.raw.gps_en);
                }
                break;
            case 2:
                AppSettings.editor.putBoolean("bSwitchAltOn", isChecked);
                AppSettings.editor.commit();
                AppSettings.showInstructionName = isChecked;
                // The handler is null when the service has not set it; then the notice is skipped
                // and only the stored value and static change.
                if (ChatHeadService.serviceMessageHandler != null) {
                    Message message = new Message();
                    // Ids 2, 3 and 12 all send this same what code, so the receiver cannot tell
                    // from the message which switch changed.
                    message.what = 2902;
                    ChatHeadService.serviceMessageHandler.sendMessage(message);
                }
                break;
            case 3:
                AppSettings.editor.putBoolean("bSwitchSerOn", isChecked);
                AppSettings.editor.commit();
                AppSettings.showGraph = isChecked;
                if (ChatHeadService.serviceMessageHandler != null) {
                    Message message = new Message();
                    message.what = 2902;
                    ChatHeadService.serviceMessageHandler.sendMessage(message);
                }
                break;
            case 4:
                AppSettings.editor.putBoolean("sw_boot", isChecked);
                AppSettings.editor.commit();
                // Boot, power-connect and power-disconnect switches only store flags here; nothing
                // is started or stopped.
                AppSettings.startOnBoot = isChecked;
                break;
            case 5:
                AppSettings.editor.putBoolean("sw_power_connect", isChecked);
                AppSettings.editor.commit();
                AppSettings.startOnPower = isChecked;
                break;
            case 6:
                AppSettings.editor.putBoolean("sw_power_disconnect", isChecked);
                AppSettings.editor.commit();
                AppSettings.powerDisconnectEnabled = isChecked;
                break;
            case 7:
                AppSettings.editor.putBoolean("sw_gmap", isChecked);
                AppSettings.editor.commit();
                AppSettings.launchMaps = isChecked;
                break;
            case 8:
                AppSettings.editor.putBoolean("sw_withPhoneTalking", isChecked);
                AppSettings.editor.commit();
                AppSettings.withPhoneTalking = isChecked;
                break;
            case 9:
                AppSettings.editor.putBoolean("sw_dynamute", isChecked);
                AppSettings.editor.commit();
                AppSettings.dynamicMute = isChecked;
                break;
            case 10:
                AppSettings.editor.putBoolean("sw_levelmute", isChecked);
                AppSettings.editor.commit();
                AppSettings.levelMute = isChecked;
                break;
            case 11:
                AppSettings.editor.putBoolean("bSwitchLevel", isChecked);
                AppSettings.editor.commit();
                AppSettings.levelSwitchOn = isChecked;
                break;
            case 12:
                AppSettings.editor.putBoolean("bSwitchSreenOn", isChecked);
                AppSettings.editor.commit();
                AppSettings.keepScreenOn = isChecked;
                if (ChatHeadService.serviceMessageHandler != null) {
                    Message msg = new Message();
                    msg.what = 2902;
                    ChatHeadService.serviceMessageHandler.sendMessage(msg);
                }
                break;
            // Any id outside 0 to 12 writes enableNoShow, the same name ButtonClickListener passes
            // as an intent extra.
            default:
                AppSettings.editor.putBoolean("enableNoShow", isChecked);
                AppSettings.editor.commit();
                break;
        }
    }
}
