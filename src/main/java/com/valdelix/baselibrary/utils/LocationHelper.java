/*
 * Wraps the system LocationManager to read the last known fix and to start or stop update requests
 * for a caller's listener.
 */
package com.valdelix.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    private final LocationManager locationManager;

    public LocationHelper(Context context){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        // Only enabled providers are checked, in the order returned, and the first non-null fix is
        // returned even if another provider has a newer one. Returns null when none has a fix.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    public void stopLocationUpdates(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(LocationListener listener) {
        // Uses GPS only, with at most one update per 1000 ms and no minimum distance. The caller
        // must already hold location permission.
        requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0f, listener);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }
}
