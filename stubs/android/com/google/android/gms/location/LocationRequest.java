package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (play-services-location is not served).
 */
public final class LocationRequest {

    /** The only priority the app asks for: the stand-in hands it to the network provider. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3_600_000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * The priority is not kept, whereas the SDK keeps it to choose the location source.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
