/*
 * Adapts Google Maps to the app's MapView2 abstraction. The host calls onAttach and setMapView
 * before onCreate, which forwards the saved state to the Google MapView and asks for the
 * GoogleMap. Lifecycle calls go straight to that MapView. Once onMapReady stores the map, info
 * windows, camera-idle events and marker clicks are bridged by wrapping Google markers and
 * positions in GmsMarker and GmsLatLng. Most calls do nothing while the map is missing, but
 * addMarker and getVisibleBounds need it to be ready.
 */
package gms

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import map.LatLng
import map.MapMarker
import map.MapView2
import map.Marker
import map.ViewBounds
import map.ZoomProvider

/**
 * MapView2 over Google Maps. The lifecycle goes to the layout's MapView; everything else works on
 * its GoogleMap once getMapAsync hands it over, and does nothing before.
 */
class GmsMapView : MapView2(), OnMapReadyCallback {

    /**
     * Set by onAttach; setMapStyle needs it to load the raw style resource.
     */
    private var context: Context? = null
    /**
     * Set by setMapView; while it is null, every lifecycle call is skipped.
     */
    private var mapView: MapView? = null
    /**
     * Null until onMapReady; every map operation goes through this field.
     */
    private var googleMap: GoogleMap? = null

    override fun onAttach(context: Context) {
        this.context = context
    }

    /**
     * setMapView must come first: with no MapView both calls are skipped and onMapReady never
     * fires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)
    }

    override fun onStart() {
        mapView?.onStart()
    }

    override fun onResume() {
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
    }

    override fun onLowMemory() {
        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
    }

    override fun setMapView(mapView: View) {
        // The view must be a Google MapView, or the cast throws ClassCastException.
        this.mapView = mapView as MapView
    }

    /**
     * The resource is a raw JSON map style.
     */
    override fun setMapStyle(styleRes: Int) {
        // Before onAttach this returns at once; before onMapReady the style is dropped, not
        // queued.
        val context = context ?: return
        googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, styleRes))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Each Google marker is wrapped afresh in GmsMarker on every call, so the app's adapter
        // only sees its own Marker type. A null from getInfoWindow makes Google ask
        // getInfoContents, and a null there gives the default window.
        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: com.google.android.gms.maps.model.Marker): View? {
                return getInfoWindowAdapter()?.getInfoWindow(GmsMarker(marker))
            }

            override fun getInfoContents(marker: com.google.android.gms.maps.model.Marker): View? {
                return getInfoWindowAdapter()?.getInfoContents(GmsMarker(marker))
            }
        })
        // Reports the zoom only when the camera stops, through a ZoomProvider that reads the live
        // camera position each time getZoom is called.
        googleMap.setOnCameraIdleListener {
            getListener()?.onMapEvent(object : ZoomProvider {
                override fun getZoom(): Float = googleMap.cameraPosition.zoom
            })
        }
        // The camera listener sets the map up once it is ready: style, marker clicks, first
        // camera position. Called on every move, it would keep putting the camera back.
        getCameraListener()?.onCameraMove()
    }

    /**
     * A tap on a marker opens its info window; the click is a tap on that window.
     */
    override fun setOnMarkerClickListener(markerClickListener: MarkerClickListener) {
        // Replaces any earlier click listener; before onMapReady the listener is dropped.
        googleMap?.setOnInfoWindowClickListener { markerClickListener.onMarkerClick(GmsMarker(it)) }
    }

    /**
     * The marker's icon is the drawable it is drawn with (the style's map icon).
     */
    override fun addMarker(marker: MapMarker): Marker {
        // Needs onMapReady to have run. getIcon must be a drawable resource id, and the title and
        // snippet are copied straight onto the Google marker.
        val added = googleMap!!.addMarker(
            MarkerOptions()
                .position(com.google.android.gms.maps.model.LatLng(marker.getLatitude(), marker.getLongitude()))
                .title(marker.getTitle())
                .snippet(marker.getSnippet())
                .icon(BitmapDescriptorFactory.fromResource(marker.getIcon()))
        )
        return GmsMarker(added)
    }

    override fun getVisibleBounds(): ViewBounds {
        // The two corners are copied into GmsLatLng now, so later camera moves do not change the
        // returned bounds.
        val bounds = googleMap!!.projection.visibleRegion.latLngBounds
        return object : ViewBounds {
            override val northeast: LatLng = GmsLatLng(bounds.northeast)
            override val southwest: LatLng = GmsLatLng(bounds.southwest)
        }
    }

    /**
     * Jumps at once to the target; animateCamera below moves there smoothly instead.
     */
    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom))
    }

    override fun animateCamera(lat: Double, lng: Double, zoom: Float) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(com.google.android.gms.maps.model.LatLng(lat, lng), zoom))
    }

    override fun getZoom(): Float {
        // Returns 0 before onMapReady.
        return googleMap?.cameraPosition?.zoom ?: 0f
    }

    override fun getCenter(): LatLng? {
        // Null before onMapReady.
        return googleMap?.cameraPosition?.target?.let { GmsLatLng(it) }
    }

    override fun clearMarkers() {
        // GoogleMap.clear removes every marker and any other shape or overlay on the map.
        googleMap?.clear()
    }

    /**
     * Only called once a fix has come, so the location permission is held.
     */
    @SuppressLint("MissingPermission")
    override fun setMyLocationEnabled(enabled: Boolean) {
        // Before onMapReady the setting is dropped.
        googleMap?.isMyLocationEnabled = enabled
    }

    /**
     * Copies the two coordinates once and keeps no reference to the Google object.
     */
    private class GmsLatLng(latLng: com.google.android.gms.maps.model.LatLng) : LatLng {
        override val latitude: Double = latLng.latitude
        override val longitude: Double = latLng.longitude
    }

    /**
     * A marker's data (a stop's or bike station's JSON) is its snippet, which callers read back
     * and write again.
     */
    private class GmsMarker(private val marker: com.google.android.gms.maps.model.Marker) : Marker {
        /**
         * The window shown comes from the adapter set in onMapReady.
         */
        override fun showInfoWindow() {
            marker.showInfoWindow()
        }

        /**
         * Writes straight to the Google marker, so the info window adapter and later reads see the
         * new data.
         */
        override fun setSnippet(snippet: String?) {
            marker.snippet = snippet
        }

        /**
         * Read from the Google marker on every access, so it reflects the latest setSnippet.
         */
        override val snippet: String
            get() = marker.snippet
    }
}
