// Stand-in for Google Maps (com.google.android.gms.maps.model.MarkerOptions), which needs Google Play services
// and is not on Maven Central.
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps, where getIcon gives null until an icon is set, this stub defaults to a red
 * pin.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
