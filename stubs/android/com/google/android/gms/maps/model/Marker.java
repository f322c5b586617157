package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (play-services-maps is not served): a marker the GoogleMap
 * stand-in keeps, with its position, title and snippet.
 */
public final class Marker {

    /**
     * The map that holds a marker and opens its info window (not in the SDK).
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private String snippet;

    /**
     * This stub drops the options' icon and fixes position and title. The SDK's Marker keeps its
     * icon and has setPosition and setTitle.
     */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
