package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (play-services-maps is not served). As in the SDK, the latitude
 * is clamped to [-90, 90] and the longitude wrapped into [-180, 180).
 */
public final class LatLng {

    /**
     * This stub has no equals or hashCode, so equal coordinates still make unequal LatLngs. The
     * SDK's LatLng compares by value.
     */
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        if (-180 <= longitude && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
    }
}
