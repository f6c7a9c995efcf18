// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): what a marker icon is made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** Hue of a default marker, or -1. */
    public final float hue;
    /** Drawable resource id, or 0. */
    public final int resourceId;
    /** Bitmap, or null. */
    public final Bitmap bitmap;

    BitmapDescriptor(float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
