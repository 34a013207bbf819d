// Stand-in for Google Maps (com.google.android.gms.maps.OnMapReadyCallback), which needs Google Play services
// and is not on Maven Central.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
