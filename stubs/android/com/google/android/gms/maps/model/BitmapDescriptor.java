package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served): the image
 * resource a marker is drawn with.
 */
public final class BitmapDescriptor {

    /**
     * This stub keeps a resource id, unlike the SDK's descriptor, which is opaque.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
