// Stand-in for Google Maps' CircleOptions (play-services-maps): settings for GoogleMap.addCircle.
package com.google.android.gms.maps.model;

/**
 * There are no getters, unlike the Maps class, which has getCenter, getRadius and the rest.
 */
public final class CircleOptions {
    private LatLng center;
    private double radius;
    private float strokeWidth = 10.0f;
    private int strokeColor = 0xFF000000;
    private int fillColor = 0;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
