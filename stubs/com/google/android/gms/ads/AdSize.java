// Stand-in for Google Mobile Ads' AdSize (play-services-ads): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * No getWidth or getHeight here, unlike the library's AdSize.
 */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked; its height is a sixth of the width, kept within 50..90 dp. */
    public static AdSize getLargeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
