/*
 * Keeps the latest known position. The constructor registers for GPS updates and seeds the value
 * from the last GPS fix, or else the network provider's, and each later update replaces it.
 */
package com.nordavik.amozeshi.footbal.Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/*
 * Current position for the map screens; the callers have checked that GPS is on and a location permission is granted.
 */
@SuppressLint("MissingPermission")
public class GPSTracker implements LocationListener {

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A zero interval and zero distance deliver every fix. The listener stays registered until
        // stopUsingGPS, and this call needs a Looper on the calling thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        // With no fix yet, both getters return 0, which cannot be told apart from a real position
        // at 0,0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
