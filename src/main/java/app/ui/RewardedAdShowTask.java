/*
 * Runnable that shows the primary rewarded ad, or starts loading it, for the fragment that owns
 * the given ButtonClickListener.
 */
package app.ui;

public final class RewardedAdShowTask implements Runnable {
    public final int index;
    public final ButtonClickListener host;

    public RewardedAdShowTask(ButtonClickListener host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public final void run() {
        // Every index takes the same path, MainSettingsFragment.showRewardedAd on host.owner, so
        // index does not change what happens.
        switch (index) {
            case 0:
                MainSettingsFragment.showRewardedAd(host.owner);
                return;
            case 1:
                MainSettingsFragment.showRewardedAd(host.owner);
                return;
            case 2:
                MainSettingsFragment.showRewardedAd(host.owner);
                return;
            case 3:
                MainSettingsFragment.showRewardedAd(host.owner);
                return;
            default:
                MainSettingsFragment.showRewardedAd(host.owner);
        }
    }
}
