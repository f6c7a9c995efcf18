/*
 * Runnable that picks its work by an integer kind. Only kind 12 does anything; any other kind
 * returns without effect.
 */
package compat;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Work run on its own thread, chosen by kind. 12: start the Mobile Ads SDK for the application
 * (target) before the rewarded slots load ads, without holding up Application.onCreate.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12:
                // target must be a Context for kind 12, or the cast throws ClassCastException.
                MobileAds.initialize((Context) target);
                return;
        }
    }
}
