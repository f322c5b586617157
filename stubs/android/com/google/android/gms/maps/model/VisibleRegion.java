package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' VisibleRegion (play-services-maps is not served): the bounds the app reads.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    /**
     * This stub takes only the bounds, while the SDK's constructor also takes the four corner
     * LatLngs.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
