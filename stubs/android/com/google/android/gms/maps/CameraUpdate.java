// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate), which needs Google Play services and is
// not on Maven Central: a camera move to a target at a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
