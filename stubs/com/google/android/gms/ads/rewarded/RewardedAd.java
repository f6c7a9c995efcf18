// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads). A load fails with "no fill"
// unless a test has called allowFill(n); a shown ad earns its reward only when a test calls
// earnReward(amount, type), and closes when a test calls earnReward or dismiss().
// Callbacks come on the main thread, after the call that caused them, as the SDK's do.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** How many coming loads a test lets fill. */
    private static int fills;
    /** The ad on screen, if any, and the listener its show() was given. */
    private static RewardedAd showing;
    private static OnUserEarnedRewardListener showingListener;

    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    /**
     * Ignores the context, ad unit id and request: a load fills only while the allowFill count
     * lasts, whereas the SDK asks its ad network.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        final boolean fill;
        synchronized (RewardedAd.class) {
            fill = fills > 0;
            if (fill) {
                fills--;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Puts the ad on screen; the reward waits for a test's earnReward call. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored, and a second show, even of the same ad, just replaces the ad on
        // screen; the SDK reports a reused ad through onAdFailedToShowFullScreenContent.
        synchronized (RewardedAd.class) {
            showing = this;
            showingListener = listener;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
    }

    // ---- Calls for tests only ----

    /** Lets the next {@code count} loads fill (each with one ad). */
    public static synchronized void allowFill(int count) {
        fills = count;
    }

    /** Whether an ad is on screen now. */
    public static synchronized boolean isShowing() {
        return showing != null;
    }

    /**
     * The user watched the ad on screen to the end: its listener earns the reward, then the ad
     * closes. Returns false when no ad is on screen.
     */
    public static boolean earnReward(int amount, String type) {
        final RewardedAd ad;
        final OnUserEarnedRewardListener listener;
        synchronized (RewardedAd.class) {
            ad = showing;
            listener = showingListener;
        }
        if (ad == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUserEarnedReward(new RewardItem(amount, type));
            }
        });
        dismiss();
        return true;
    }

    /** The user closed the ad on screen without earning. Returns false when no ad is on screen. */
    public static boolean dismiss() {
        final RewardedAd ad;
        synchronized (RewardedAd.class) {
            ad = showing;
            showing = null;
            showingListener = null;
        }
        if (ad == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.fullScreenContentCallback != null) {
                ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
        return true;
    }
}
