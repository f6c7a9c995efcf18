/*
 * Runs when the user finishes a secondary rewarded ad: it toasts, starts a RewardTask tagged 0 on
 * the thread pool unless AppInitializer.twoHourRewardTask already holds one, then hides the ad
 * view and loads the next ad.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import core.AppInitializer;

public final class RewardListener implements OnUserEarnedRewardListener {
    public final MainSettingsFragment owner;

    public RewardListener(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        rewardItem.getAmount();
        rewardItem.getType();
        MainSettingsFragment settings = owner;
        Toast.makeText(settings.getActivity(), "看廣告完成\n獲得效期中...", Toast.LENGTH_SHORT).show();
        // The static field is set before execution, so a second reward while it is non-null starts
        // no new task.
        if (AppInitializer.twoHourRewardTask == null) {
            RewardTask rewardTask = new RewardTask(0);
            rewardTask.response = null;
            rewardTask.status = "";
            AppInitializer.twoHourRewardTask = rewardTask;
            rewardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        settings.secondaryAdView.setVisibility(View.GONE);
        settings.loadSecondaryRewardedAd();
    }
}
