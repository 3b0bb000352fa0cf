// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps), which can't be had here.
// A line drawn on the stand-in GoogleMap, made from the options it was added with.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
