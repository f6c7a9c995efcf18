// Stand-in for Google Mobile Ads' AdView (play-services-ads): a banner view that loads nothing and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters allow repeats here; the library's AdView throws on a second call.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No banner is ever served: the view keeps no content. */
    public void loadAd(AdRequest adRequest) {
    }
}
