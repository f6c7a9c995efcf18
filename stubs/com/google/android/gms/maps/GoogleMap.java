// Stand-in for Google Maps' GoogleMap (play-services-maps): a map with no drawing that keeps what is
// added to it (circles, polylines, markers), its camera and its settings.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final List<Circle> circles = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom = 2.0f;
    public boolean myLocationEnabled;
    public boolean buildingsEnabled = true;
    public MapStyleOptions mapStyle;

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            double east = update.bounds.northeast.longitude;
            if (east < update.bounds.southwest.longitude) east += 360.0;
            double span = Math.max(update.bounds.northeast.latitude - update.bounds.southwest.latitude, east - update.bounds.southwest.longitude);
            // The zoom fits the wider span into 360 degrees rather than into the view's pixel
            // size, which the library uses; a 1.40625-degree span gives log2(256) = 8.
            zoom = span > 0.0 ? (float) Math.max(2.0, Math.min(21.0, Math.log(360.0 / span) / Math.log(2.0))) : 21.0f;
        }
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        // Jumps and calls onFinish at once, where the library animates first.
        if (callback != null) callback.onFinish();
    }

    public Projection getProjection() {
        return new Projection(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here; the library throws SecurityException without a location
        // permission.
        myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /** Keeps the style; returns true as the style is accepted. */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }
}
