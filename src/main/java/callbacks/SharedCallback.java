/*
 * Turns an earned reward into follow-up work, selected by the integer kind given at construction.
 * Kinds other than 29 fall through the switch and do nothing.
 */
package callbacks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import app.ui.MainSettingsFragment;
import app.ui.RewardTask;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import core.AppInitializer;

/**
 * Earned-reward listener chosen by kind. 29: the primary rewarded slot of MainSettingsFragment
 * (target); the reward is validity until tomorrow (RewardTask mode 1, one at a time through
 * AppInitializer.tomorrowRewardTask), then the slot's link is hidden and the slot reloaded.
 */
public final class SharedCallback implements OnUserEarnedRewardListener {
    public final int kind;
    public final Object target;

    public SharedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        switch (kind) {
            case 29: {
                // For kind 29, target must be a MainSettingsFragment, or this cast throws
                // ClassCastException.
                MainSettingsFragment settings = (MainSettingsFragment) target;
                Toast.makeText(settings.getActivity(), "看廣告完成\n獲得效期中...", Toast.LENGTH_SHORT).show();
                // The static slot blocks a second reward task while one is set. A reward earned
                // meanwhile still hides the link and reloads the slot, but starts no new task.
                if (AppInitializer.tomorrowRewardTask == null) {
                    RewardTask rewardTask = new RewardTask(1);
                    rewardTask.response = null;
                    rewardTask.status = "";
                    AppInitializer.tomorrowRewardTask = rewardTask;
                    // Passing (Void) null sends a one-element array holding null, the same as the
                    // new Void[]{null} used in AppInitializer.
                    rewardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }
                // This runs for every earned reward, whether or not a task was started above.
                settings.primaryAdView.setVisibility(View.GONE);
                settings.loadPrimaryRewardedAd();
                return;
            }
        }
    }
}
