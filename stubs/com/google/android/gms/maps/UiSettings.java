// Stand-in for Google Maps' UiSettings (play-services-maps): the map's control switches, kept as set.
package com.google.android.gms.maps;

/**
 * The switches are public fields that are only stored, unlike the Maps class, which uses getters
 * and applies them to the map.
 */
public final class UiSettings {
    public boolean zoomControlsEnabled;
    public boolean compassEnabled = true;
    public boolean myLocationButtonEnabled = true;
    public boolean zoomGesturesEnabled = true;
    public boolean rotateGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
