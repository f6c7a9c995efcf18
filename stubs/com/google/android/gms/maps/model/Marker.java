// Stand-in for Google Maps' Marker (play-services-maps): a marker the map keeps until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private float rotation;

    /** Made by GoogleMap.addMarker; owner is the map's list of markers. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        // Takes only position and rotation from the options; title, icon and the rest are dropped
        // here.
        this.rotation = options.getRotation();
    }

    public void remove() {
        owner.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
