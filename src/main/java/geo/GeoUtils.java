/*
 * Stateless static helpers. The bearing uses the spherical forward-azimuth formula, and the other
 * two are thin wrappers over BitmapDescriptorFactory.
 */
package geo;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map helpers of the camera tracker: the heading between two points and marker icons.
 */
public final class GeoUtils {

    /**
     * Initial great-circle heading from one point toward another, in degrees clockwise from north,
     * in the range -180 to 180.
     */
    public static double bearing(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double toLat = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        // atan2 keeps the sign, which gives the -180 to 180 range. Example from (0,0) to (0,1): x
        // = 0 and y = sin(1°) > 0, so the result is 90 (due east). Callers that need 0 to 360 must
        // add 360 to negative results.
        return Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(toLat),
                Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng)));
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return BitmapDescriptorFactory.defaultMarker(hue);
    }

    public static BitmapDescriptor iconFromResource(int resourceId) {
        return BitmapDescriptorFactory.fromResource(resourceId);
    }
}
