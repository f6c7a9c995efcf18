// Stand-in for Google Maps' Projection (play-services-maps): the visible region of the map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final float zoom;

    Projection(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** A square around the camera target whose side is one 256-px tile at the camera zoom. */
    public VisibleRegion getVisibleRegion() {
        double half = 180.0 / Math.pow(2.0, zoom);
        return new VisibleRegion(new LatLngBounds(new LatLng(target.latitude - half, target.longitude - half),
                new LatLng(target.latitude + half, target.longitude + half)));
    }
}
