// Stand-in for Google Maps' Circle (play-services-maps): a circle the map keeps until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final CircleOptions options;

    /** Made by GoogleMap.addCircle; owner is the map's list of circles. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
