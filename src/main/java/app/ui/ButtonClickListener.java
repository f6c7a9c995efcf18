/*
 * Handles taps in MainSettingsFragment, with actionId choosing one action per listener instance.
 * Most actions open an activity, often WebviewActivity with a title and url extra; action 2 builds
 * a location report from the fragment's text views and sends it on a background task, and actions
 * 4 and 5 lead into rewarded ads. All data comes from the owner's fields and AppSettings statics,
 * so the fragment's views must be bound before a click arrives.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import util.AppHelpers;
import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.AgreeActivity;
import com.evvetra.symelix.activity.WebviewActivity;
import com.evvetra.symelix.activity.ver.VerDeatilActivity;
import com.evvetra.symelix.mainService;
import settings.AppSettings;
import report.ReportData;
import tasks.StateHolder;

public final class ButtonClickListener implements View.OnClickListener {
    public final MainSettingsFragment owner;
    public final int actionId;

    /**
     * The one-argument form always yields action 3, the manufacturer help page.
     */
    public ButtonClickListener(MainSettingsFragment settings) {
        this.actionId = 3;
        String manufacturer = Build.MANUFACTURER;
        this.owner = settings;
    }

    public ButtonClickListener(MainSettingsFragment settings, int actType) {
        this.actionId = actType;
        this.owner = settings;
    }

    @Override
    public void onClick(View v) {
        MainSettingsFragment settings = this.owner;
        switch (actionId) {
            case 0:
                Intent agreeIntent = new Intent(this.owner.getActivity(), AgreeActivity.class);
                settings.startActivity(agreeIntent);
                break;
            case 1:
                Intent websiteIntent = new Intent(settings.getActivity(), WebviewActivity.class);
                websiteIntent.putExtra("title", "隱私權政策");
                websiteIntent.putExtra("url", "https://www.app-vendor.example/policy.html");
                settings.startActivity(websiteIntent);
                break;
            case 2:
                TextView gpsStatusText = settings.gpsStatusText;
                // A report is sent only while gpsStatusText's text equals the R.string.ungot string
                // exactly.
                if (gpsStatusText.getText().toString().equals(settings.getString(R.string.ungot))) {
                    // A fresh ReportData is built per click; account and udid from AppSettings
                    // identify the device.
                    ReportData reportData = new ReportData();
                    reportData.deviceId = AppSettings.account;
                    reportData.deviceKey = AppSettings.udid;
                    reportData.latitudeText = settings.latitudeText.getText().toString();
                    reportData.longitudeText = settings.longitudeText.getText().toString();
                    // The " m" and " km/h" suffixes are stripped so only the bare numbers are
                    // sent. Altitude is read from altitudeText and speed from speedText.
                    reportData.altitudeText = settings.altitudeText.getText().toString().replace(" m", "");
                    reportData.speedText = settings.speedText.getText().toString().replace(" km/h", "");
                    // Bearing comes from a fragment field rather than a text view, so no unit
                    // suffix is stripped.
                    reportData.bearingText = settings.bearing;
                    // mainService.stateHolder acts as a single-slot guard: a click while it holds
                    // a task sends nothing, and the new task is stored before it starts.
                    if (mainService.stateHolder == null) {
                        StateHolder stateHolder = new StateHolder();
                        stateHolder.report = reportData;
                        mainService.stateHolder = stateHolder;
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of queueing behind them on the serial executor.
                        stateHolder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                    }
                }
                break;
            case 3:
                // Lower-casing makes the page name predictable: a manufacturer of "ABC" leads to
                // .../ansmi/abc.html.
                String manufacturer = Build.MANUFACTURER.toLowerCase();

                Intent linkIntent = new Intent(this.owner.getActivity(), WebviewActivity.class);
                String urlPath = "https://www.app-vendor.example/symelix/tw/knowledge/ansmi/" + manufacturer +".html";
                // The page title is the visible text of the link view, so it matches what was
                // tapped.
                linkIntent.putExtra("title", settings.manufacturerSettingsLink.getText().toString());
                linkIntent.putExtra("url", urlPath);
                linkIntent.putExtra("enableNoShow", true);
                settings.startActivity(linkIntent);
                break;
            case 4:
                // Although the variable is named minute, it holds remainingSeconds. The thresholds
                // are 24, 23, 22, 21 and 20 hours: 86400, 82800, 79200, 75600 and 72000. Above
                // 72000, AppHelpers.confirm is called with a RewardedAdShowTask tagged 0–4. At 72000 or below,
                // the rewarded ad is shown directly.
                long minute = AppSettings.status.remainingSeconds;
                // Worked example: 80000 seconds fails the 86400 and 82800 tests and passes 79200,
                // so the tag 2 dialog is shown; exactly 72000 fails every test and shows the ad at
                // once.
                if (minute > 86400) {
                    AppHelpers.confirm(settings.getContext(), "尚餘效期 大於一日後\n本次將不會增加效期", new RewardedAdShowTask(this, 0));
                } else if (minute > 82800) {
                    AppHelpers.confirm(settings.getContext(), "效期 尚有23小時些\n本次將增加效期 不到一小時", new RewardedAdShowTask(this, 1));
                } else if (minute > 79200) {
                    AppHelpers.confirm(settings.getContext(), "效期 尚有22小時些\n本次增加效期不多", new RewardedAdShowTask(this, 2));
                } else if (minute > 75600) {
                    AppHelpers.confirm(settings.getContext(), "效期 尚有21小時些\n本次增加效期不多", new RewardedAdShowTask(this, 3));
                } else if (minute > 72000) {
                    AppHelpers.confirm(settings.getContext(),"效期 尚有20小時些\n本次增加效期不多",new RewardedAdShowTask(this, 4));
                } else {
                    MainSettingsFragment.showRewardedAd(settings);
                }
                break;
            case 5:
                // A loaded ad is shown with a RewardListener; with none, a load starts only if
                // secondaryLoading is false, so taps during a load do nothing instead of starting
                // duplicate loads. Each branch breaks, so none falls into action 6.
                if (settings.secondaryAd != null) {
                    settings.secondaryAd.show(settings.getActivity(), new RewardListener(settings));
                    break;
                }
                else if (!settings.secondaryLoading) {
                    settings.loadSecondaryRewardedAd();
                    break;
                } else {
                    break;
                }
            case 6:
                settings.startActivity(new Intent(settings.getActivity(), VerDeatilActivity.class));
                break;
            // Any actionId outside 0 to 6 opens the readme page.
            default:
                Intent intent = new Intent(settings.getActivity(), WebviewActivity.class);
                intent.putExtra("title", "首席AA版");
                intent.putExtra("url", "https://www.app-vendor.example/symelix/tw/AADetail/readme.html");
                settings.startActivity(intent);
        }
    }
}
