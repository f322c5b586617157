package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationAvailability (play-services-location is not served).
 */
public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
