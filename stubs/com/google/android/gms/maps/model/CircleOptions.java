// Stand-in for Google Play services' CircleOptions (see README).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor;
    private float strokeWidth;

    /**
     * Setters only store; this stub has none of the real getters, such as getCenter or getRadius.
     */
    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
