/*
 * Pairs a map position with the integer bearing key that CornerQuad assigns before sorting.
 */
package app.map.geo;

import com.google.android.gms.maps.model.LatLng;

public final class CornerPoint {

    public LatLng position;
    public int sortKey;
}
