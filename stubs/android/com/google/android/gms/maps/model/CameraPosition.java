// Stand-in for Google Maps (com.google.android.gms.maps.model.CameraPosition), which needs Google Play services
// and is not on Maven Central: where the camera looks (target) and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
