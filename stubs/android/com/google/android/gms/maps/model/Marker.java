// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker), which needs Google Play services and is
// not on Maven Central: a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
