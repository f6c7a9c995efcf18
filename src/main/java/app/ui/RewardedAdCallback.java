/*
 * Keeps a rewarded ad slot refilled: when its ad is dismissed or fails to show, it starts a new
 * load on the owning MainSettingsFragment, for the primary slot with mode 0 and for the secondary
 * slot with any other mode.
 */
package app.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedAdCallback extends FullScreenContentCallback {
    public final int mode;
    public final MainSettingsFragment owner;

    public RewardedAdCallback(MainSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0:
                owner.loadPrimaryRewardedAd();
                return;
            default:
                owner.loadSecondaryRewardedAd();
                return;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Reloading after a failed show drops the old ad and hides the slot's view until the new
        // load succeeds.
        switch (mode) {
            case 0:
                adError.getMessage();
                adError.getCode();
                owner.loadPrimaryRewardedAd();
                return;
            default:
                adError.getMessage();
                adError.getCode();
                owner.loadSecondaryRewardedAd();
                return;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Nothing happens when an ad is shown; the slot is cleared only when the next load starts.
        switch (mode) {
            default:
        }
    }
}
