// Stand-in for Google Maps' Polyline (play-services-maps): a line the map keeps until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private float width = 10.0f;
    private int color = 0xFF000000;

    /** Made by GoogleMap.addPolyline; owner is the map's list of polylines. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
    }

    public void remove() {
        owner.remove(this);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
