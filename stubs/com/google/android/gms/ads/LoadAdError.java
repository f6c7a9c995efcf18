// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code an ad request gets when no ad is available for it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
