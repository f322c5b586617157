package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (play-services-maps is not served, and its renderer needs
 * Play services on a device). It keeps the camera, the markers, the one open info window and the
 * listeners the app sets, and draws nothing. As in the SDK, the camera-idle listener hears of a
 * camera change afterwards, on the main thread.
 *
 * Not in the SDK: getMarkers, performMarkerClick, performInfoWindowClick and getInfoWindowView,
 * what a user's taps would do and see, so tests can use the map.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    };

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        handler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * Nothing is drawn, so the camera arrives at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    public boolean setMapStyle(MapStyleOptions style) {
        // Always reports success and keeps no style, whereas the SDK returns false for a style it
        // cannot parse.
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored here, whereas the SDK throws SecurityException when no location permission
        // is granted and draws a location dot.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * The markers on the map, oldest first (not in the SDK).
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * A tap on a marker, with the SDK's default handling: the camera centres on it and its info
     * window opens (not in the SDK).
     */
    public void performMarkerClick(Marker marker) {
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /**
     * A tap on the open info window (not in the SDK).
     */
    public void performInfoWindowClick() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /**
     * The open info window's view from the adapter, or null (not in the SDK).
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        // A null from getInfoWindow falls through to getInfoContents, whose view is kept bare. The
        // SDK wraps that view in its default frame and shows a default window when both return
        // null.
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }
}
