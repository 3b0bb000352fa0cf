// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps), which can't be had here.
package com.google.android.gms.maps.model;

/**
 * Chained setters store each value and return the same builder; Marker copies only position and
 * rotation from it.
 */
public final class MarkerOptions {
    LatLng position;
    boolean draggable;
    boolean flat;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float rotation;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
