/*
 * Abstract map wrapper that a concrete subclass backs with a real map. Callers forward host
 * lifecycle events through the abstract on* methods, hand over a view with setMapView, and then
 * add or clear markers, move the camera, and read zoom, center and visible bounds. The base class
 * itself only stores the map listener, the camera listener and the info-window adapter, which
 * subclasses read back through the getters. Marker click listeners are passed straight to the
 * subclass instead.
 */
package map

import android.content.Context
import android.os.Bundle
import android.view.View

abstract class MapView2 {

    /**
     * Only stored here and never invoked by the base class; a subclass fetches it with getListener
     * to deliver map events.
     */
    private var listener: MapListener? = null
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var cameraListener: CameraListener? = null

    fun getInfoWindowAdapter(): InfoWindowAdapter? {
        return infoWindowAdapter
    }

    fun getListener(): MapListener? {
        return listener
    }

    fun getCameraListener(): CameraListener? {
        return cameraListener
    }

    abstract fun onAttach(context: Context)

    abstract fun onCreate(savedInstanceState: Bundle?)

    abstract fun onStart()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onStop()

    abstract fun onLowMemory()

    abstract fun onDestroy()

    abstract fun setMapView(mapView: View)

    abstract fun setMapStyle(styleRes: Int)

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    interface CameraListener {
        fun onCameraMove()
    }

    interface MarkerClickListener {
        fun onMarkerClick(marker: Marker)
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?

        fun getInfoContents(marker: Marker?): View?
    }

    abstract fun setOnMarkerClickListener(markerClickListener: MarkerClickListener)

    fun setListener(listener: MapListener?) {
        this.listener = listener
    }

    fun setCameraListener(listener: CameraListener?) {
        cameraListener = listener
    }

    abstract fun addMarker(marker: MapMarker): Marker

    abstract fun getVisibleBounds(): ViewBounds

    abstract fun moveCamera(latitude: Double, longitude: Double, zoom: Float)

    abstract fun animateCamera(lat: Double, lng: Double, zoom: Float)

    abstract fun getZoom(): Float

    /**
     * Null until the map is ready.
     */
    abstract fun getCenter(): LatLng?

    /**
     * Removes every marker, and with them any open info window.
     */
    abstract fun clearMarkers()

    /**
     * Shows or hides the user's own position on the map.
     */
    abstract fun setMyLocationEnabled(enabled: Boolean)

    /**
     * Events arrive as a ZoomProvider, so a listener can read the zoom level at the time of the
     * event.
     */
    interface MapListener {
        fun onMapEvent(data: ZoomProvider)
    }
}
