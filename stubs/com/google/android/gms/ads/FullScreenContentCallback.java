// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads): told when a
// full-screen ad is shown, fails to show or is dismissed.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
