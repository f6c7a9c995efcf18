/*
 * Receives the result of a rewarded ad load for one slot of MainSettingsFragment, with mode 0 for
 * the primary slot and any other value for the secondary. On success it stores the ad, attaches
 * the slot's RewardedAdCallback and shows the slot's view. On failure it clears the ad and shows a
 * toast with an error code. Either way the slot's loading flag is reset, which lets showRewardedAd
 * start another load.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdLoadListener extends RewardedAdLoadCallback {
    public final int mode;
    public final MainSettingsFragment owner;

    public RewardedAdLoadListener(MainSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        MainSettingsFragment mainSettingsFragment;
        String stringBuilder;
        int code;
        switch (mode) {
            case 0:
                loadAdError.getMessage();
                code = loadAdError.getCode();
                mainSettingsFragment = owner;
                mainSettingsFragment.primaryAd = null;
                // The code shown is the ad error code followed by a fixed suffix for each slot, so
                // an error code of 3 gives 30241 here and 30021 in the secondary branch.
                stringBuilder = new StringBuilder("廣告準備中，請十秒後再試。錯誤代碼：").append(code).append("0241").append(" (請告知客服五位數字)").toString();
                Toast.makeText(mainSettingsFragment.getActivity(), stringBuilder, Toast.LENGTH_LONG).show();
                // Reset last, so a new load may start; the ad view stays hidden, as the load call
                // left it.
                owner.primaryLoading = false;
                return;
            default:
                loadAdError.getMessage();
                code = loadAdError.getCode();
                mainSettingsFragment = owner;
                mainSettingsFragment.secondaryAd = null;
                stringBuilder = new StringBuilder("廣告準備中，請十秒後再試。錯誤代碼：").append(code).append("0021").append(" (請告知客服五位數字)").toString();
                Toast.makeText(mainSettingsFragment.getActivity(), stringBuilder, Toast.LENGTH_LONG).show();
                owner.secondaryLoading = false;
                return;
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        switch (mode) {
            case 0:
                owner.primaryAd = rewardedAd;
                // The callback is attached before the view is shown, so an ad shown from the link
                // reloads this slot when it is dismissed.
                owner.primaryAd.setFullScreenContentCallback(owner.primaryAdCallback);
                owner.primaryAdView.setVisibility(View.VISIBLE);
                owner.primaryLoading = false;
                return;
            default:
                owner.secondaryAd = rewardedAd;
                owner.secondaryAd.setFullScreenContentCallback(owner.secondaryAdCallback);
                owner.secondaryAdView.setVisibility(View.VISIBLE);
                owner.secondaryLoading = false;
                return;
        }
    }
}
