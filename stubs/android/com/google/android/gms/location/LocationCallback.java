package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationCallback (play-services-location is not served).
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
