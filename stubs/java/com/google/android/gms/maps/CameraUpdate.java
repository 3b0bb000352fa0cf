// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps), which can't be had here.
// A change of camera that the stand-in GoogleMap applies to its current camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current) {
        return change.apply(current);
    }
}
