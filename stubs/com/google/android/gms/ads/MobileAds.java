// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): SDK start-up, which here has
// nothing to start (the ad stand-ins answer locally).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
