package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsResponse (play-services-location is not served).
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
