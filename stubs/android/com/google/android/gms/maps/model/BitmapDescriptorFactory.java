package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps is not served).
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // This stub works before any map setup, unlike the SDK's factory, which fails until the
        // Maps SDK is initialised.
        return new BitmapDescriptor(resourceId);
    }
}
