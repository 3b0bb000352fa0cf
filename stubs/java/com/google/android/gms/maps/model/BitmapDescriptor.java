// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps), which can't be had here.
// It names the drawable resource a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
