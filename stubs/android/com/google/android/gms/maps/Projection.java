package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps' Projection (play-services-maps is not served). The visible region is
 * worked out as the SDK's flat map shows it: Web Mercator, 256 dp across the world at zoom 0,
 * doubling with each zoom level, centred on the camera target over the view's size.
 */
public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        double worldPx = 256 * density * Math.pow(2, camera.zoom);
        double centreX = (camera.target.longitude + 180) / 360 * worldPx;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldPx;
        LatLng nearLeft = point(centreX - widthPx / 2.0, centreY + heightPx / 2.0, worldPx);
        LatLng farRight = point(centreX + widthPx / 2.0, centreY - heightPx / 2.0, worldPx);
        // This stub fills in only the bounds, for a camera with no tilt or bearing. The SDK's
        // VisibleRegion also gives the four corner points, and its Projection also converts
        // between screen points and LatLngs.
        visibleRegion = new VisibleRegion(new LatLngBounds(nearLeft, farRight));
    }

    private static LatLng point(double x, double y, double worldPx) {
        double longitude = x / worldPx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldPx))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
