/*
 * Hosts a map inside a fragment and drives a location button whose icon and click action follow
 * the state of an optional location provider. A map controller is created once in onCreate, and
 * every fragment lifecycle call is forwarded to it. The view is wired in onViewCreated, after
 * which camera, map and location callbacks all funnel into updateLocationButton. Permission and
 * location-settings prompts go through two activity-result launchers. A grant opens a two-second
 * window, kept in lastFixTime, during which the next location fix re-centres the camera.
 */
package com.calrofen.interurbanos.presentation.map

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.common.BaseFragment
import app.prefs.ConsentPrefs
import app.map.MapFactory
import app.util.AppSettings
import com.google.android.material.button.MaterialButton
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.MainActivity
import location.LocationProvider
import location.LocationProviderFactory
import map.MapMarker
import map.MapView2
import map.ZoomProvider

abstract class BaseMapFragment : BaseFragment(), MapView2.CameraListener, LocationProvider.LocationListener,
    MapView2.MapListener {

    /**
     * Nullable because MapFactory may return no controller; every use goes through ?. so with null
     * the fragment keeps its layout but does no map work.
     */
    private var mapController: MapView2? = null

    /**
     * Only assigned when usesLocationProvider() is true, which is why every access is guarded by
     * ::locationSource.isInitialized.
     */
    private lateinit var locationSource: LocationProvider
    /**
     * Read from resources in onViewCreated and only used by moveToInitialPosition.
     */
    private var initialLatitude = 0.0
    private var initialLongitude = 0.0
    private var initialZoom = 0f
    /**
     * Zero until onViewCreated runs; every location recentre zooms to this value plus 0.02, so a
     * threshold of 15 gives 15.02.
     */
    private var thresholdZoom = 0f

    /**
     * Time in milliseconds of the latest permission grant; the initial 0 keeps recenterOnRecentFix
     * from firing until a grant happens.
     */
    private var lastFixTime: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (usesLocationProvider()) {
            // Skipped when the subclass opts out, leaving locationSource uninitialised for the
            // fragment's whole life.
            locationSource = LocationProviderFactory.createProvider(activity!!)
        }
        // onAttach receives the context at creation because the fragment's own onAttach has
        // already passed by then.
        mapController = MapFactory.createMapView(requireContext())?.also { it.onAttach(requireContext()) }
    }

    override fun onDestroyView() {
        mapController?.onDestroy()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        mapController?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapController?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapController?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapController?.onPause()
        // Stops updates while paused; onResume re-registers this fragment as the listener.
        if (::locationSource.isInitialized) {
            locationSource.onStop()
        }
    }

    override fun onResume() {
        super.onResume()
        // let the content extend behind the status bar
        val window = (activity as MainActivity).window
        // ORing keeps whatever UI flags are already set and only adds the layout-fullscreen flag.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        mapController?.onResume()
        if (::locationSource.isInitialized) {
            locationSource.setListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view is handed over before listeners and onCreate(savedInstanceState), so those
        // calls act on a controller that already has its view.
        mapController?.setMapView(view.findViewById(R.id.mapView))
        thresholdZoom = readThresholdZoom()
        initialLatitude = readInitialLatitude()
        initialLongitude = readInitialLongitude()
        initialZoom = readInitialZoom()

        mapController?.setListener(this)
        mapController?.setCameraListener(this)
        mapController?.setInfoWindowAdapter(getInfoWindowAdapter())
        mapController?.onCreate(savedInstanceState)

        // Compact mode shows the compact strip and hides the back button; otherwise the back
        // button is shown and forwards to the activity's back handling.
        if (isCompactLayout()) {
            requireView().findViewById<LinearLayout>(R.id.compactLayout).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.backButton).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.compactLayout).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.backButton).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
                activity?.onBackPressed()
            }
        }
        // Starts in the unknown state; later provider and map events move it to available or
        // known.
        showLocationUnknownButton()
        requireView().findViewById<MaterialButton>(R.id.locationButton)?.visibility =
            if (usesLocationProvider()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.bottomPanel).visibility =
            if (hasBottomPanel()) View.VISIBLE else View.GONE

    }

    /**
     * Available state: a click recentres on the provider's last location, or asks for a single fix
     * when there is none yet.
     */
    private fun showLocationAvailableButton() {
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconResource(R.drawable.ic_location_available)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconTintResource(R.color.toolbar_icon)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setOnClickListener {
            val location = if (::locationSource.isInitialized) locationSource.location else null
            if (location != null) {
                moveCamera(location.latitude, location.longitude, thresholdZoom + 0.02f, true)
            } else {
                requestSingleLocation()
            }
        }
    }

    private fun requestSingleLocation() {
        if (::locationSource.isInitialized) {
            // Null results are ignored, so the button keeps its current state when no last
            // location exists.
            locationSource.requestLastLocation(object : LocationProvider.LocationCallback {
                override fun onLocation(location: Location?) {
                    if (location == null) return
                    onAvailabilityChanged(true)
                    mapController?.setMyLocationEnabled(true)
                    recenterOnRecentFix()
                    updateLocationButton()
                }
            })
        }
    }

    /**
     * Known state is shown when the map centre already matches the fix; a click behaves like the
     * available state.
     */
    private fun showLocationKnownButton() {
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconResource(R.drawable.ic_location_target)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconTintResource(R.color.map_button_location_known)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setOnClickListener {
            val loc = if (::locationSource.isInitialized) locationSource.location else null
            if (loc != null) {
                moveCamera(
                    loc.latitude,
                    loc.longitude,
                    thresholdZoom + 0.02f,
                    true
                )
            } else {
                requestSingleLocation()
            }
        }
    }

    /**
     * Unknown state: a click runs the provider's forced permission and settings flow, with
     * settings changes returned through locationSettingsLauncher.
     */
    private fun showLocationUnknownButton() {
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconResource(R.drawable.ic_location_unknown)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setIconTintResource(R.color.map_button_location_unkonwon)
        view?.findViewById<MaterialButton>(R.id.locationButton)?.setOnClickListener {
            if (::locationSource.isInitialized) {
                locationSource.requestPermissions(
                    true,
                    locationSettingsLauncher,
                    object : LocationProvider.PermissionCallback {
                        override fun onDenied() {
                            showMessage(R.string.error_location_permission_permanently_denied)
                        }

                        override fun onGranted() {
                            // The provider reported success, but runtime permission may still be
                            // missing, so a forced runtime request follows in that case.
                            val hasLocation = locationSource.hasPermission()
                            if (hasLocation) {
                                requestSingleLocation()
                            } else {
                                requestLocationPermissions(true)
                            }
                        }
                    })
            }

        }
    }

    abstract fun getInfoWindowAdapter(): MapView2.InfoWindowAdapter

    /**
     * Runs on every camera move: it reapplies the map style, makes a non-forced permission check
     * and re-registers the subclass marker listener if one exists.
     */
    override fun onCameraMove() {
        mapController?.setMapStyle(R.raw.map_style)
        if (::locationSource.isInitialized) locationSource.requestPermissions(
            false,
            locationSettingsLauncher,
            object : LocationProvider.PermissionCallback {
                override fun onDenied() {
                }

                override fun onGranted() {
                    val hasLocation = locationSource.hasPermission()
                    if (hasLocation) {
                        // Opens the two-second recentre window for the next fix.
                        lastFixTime = System.currentTimeMillis()
                    } else {
                        requestLocationPermissions(false)
                    }
                }
            })
        getMapClickListener()?.let { mapController?.setOnMarkerClickListener(it) }
    }

    abstract fun getMapClickListener(): MapView2.MarkerClickListener?

    override fun onLocationChanged(location: Location) {
        // In this class onAvailabilityChanged acts only on false, so this call has no effect
        // unless a subclass overrides it.
        onAvailabilityChanged(true)
        mapController?.setMyLocationEnabled(true)
        recenterOnRecentFix()
        updateLocationButton()
    }

    /**
     * Loss of availability hides the my-location layer and re-evaluates the button, which falls
     * back to unknown or available.
     */
    override fun onAvailabilityChanged(available: Boolean) {
        if (!available) {
            mapController?.setMyLocationEnabled(false)
            updateLocationButton()
        }
    }

    /**
     * scale selects an animated move over an instant jump.
     */
    protected fun moveCamera(latitude: Double, longitude: Double, zoom: Float, scale: Boolean) {
        if (scale) {
            mapController?.animateCamera(latitude, longitude, zoom)
        } else {
            mapController?.moveCamera(latitude, longitude, zoom)
        }
    }

    /**
     * Recentres only when a fix arrives soon after a grant. With a grant at 10000 ms, a fix at
     * 11500 ms (1500 < 2000) moves the camera, but one at 12500 ms does not. This relies on
     * isLocationAvailable() being true only when locationSource is initialised and has a location.
     */
    private fun recenterOnRecentFix() {
        if (isLocationAvailable() && System.currentTimeMillis() - lastFixTime < 2000L) {
            moveCamera(
                locationSource.location!!.latitude,
                locationSource.location!!.longitude,
                thresholdZoom + 0.02f,
                true
            )
        }
    }

    /**
     * Non-forced calls run at most once per process, because permissionRequested lives in the
     * companion object. Forced calls always go ahead.
     */
    private fun requestLocationPermissions(forcePermission: Boolean) {
        if (forcePermission || !permissionRequested) {
            Log.d("BaseMapFragment", "requesting permissions")
            // Both rationale checks being false, together with an earlier recorded request, is
            // treated as "don't ask again". A first-ever request also has no rationale, which is
            // why requestedPreviously is checked as well.
            val neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)

            val requestedPreviously = ConsentPrefs.hasRequestedLocationPermission(activity)

            if (neverAskAgain && requestedPreviously) {
                // A permanent denial is only surfaced on a forced request, as a dialog that opens
                // the app's system settings.
                if (forcePermission) {
                    showAlertDialog(
                        getString(R.string.error_location_permission_permanently_denied),
                        getString(R.string.button_open_permissions),
                        { _, _ ->
                            AppSettings.openAppSettings(activity)
                        })
                }
            } else {
                permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                permissionRequested = true
                // Stored in ConsentPrefs so the denial check above still works after the process
                // restarts.
                ConsentPrefs.setLocationPermissionRequested(context, true)
            }
        }
    }

    /**
     * Both launchers are registered as property initialisers, so registration happens at
     * construction, before the fragment is created, as registerForActivityResult requires.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            when (result.resultCode) {
                // Any result other than RESULT_OK is ignored.
                Activity.RESULT_OK -> {
                    val granted = if (::locationSource.isInitialized) locationSource.hasPermission() else false
                    if (granted) lastFixTime = System.currentTimeMillis() else requestLocationPermissions(false)
                }
            }
        }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, @JvmSuppressWildcards Boolean> ->
            val hasLocation = if (::locationSource.isInitialized) locationSource.onPermissionResult(permissions) else false
            if (hasLocation) {
                lastFixTime = System.currentTimeMillis()
            }
        }

    protected fun addMarker(marker: MapMarker) {
        mapController?.addMarker(marker)
    }

    /**
     * String resources are parsed as numbers, so a non-numeric value throws NumberFormatException
     * from onViewCreated.
     */
    open fun readInitialLatitude(): Double {
        return resources.getString(R.string.map_initial_latitude).toDouble()
    }

    open fun readInitialLongitude(): Double {
        return resources.getString(R.string.map_initial_longitude).toDouble()
    }

    open fun readInitialZoom(): Float {
        return resources.getString(R.string.map_initial_zoom).toFloat()
    }

    open fun readThresholdZoom(): Float {
        return resources.getString(R.string.map_threshold_zoom).toFloat()
    }

    abstract fun isLocationAvailable(): Boolean

    /**
     * Chooses among three button states. With no fix it shows unknown. If the map centre equals
     * the fix it shows known. Otherwise it shows available when location is enabled, and unknown
     * if not.
     */
    private fun updateLocationButton() {
        val loc = if (::locationSource.isInitialized) locationSource.location else null
        if (loc == null) {
            showLocationUnknownButton()
            return
        }

        // The comparison is done at Float precision, so centre and fix coordinates that differ
        // only beyond Float's roughly seven significant digits count as equal. A null controller
        // or centre makes the comparison false.
        if (
            (mapController?.getCenter()?.latitude)?.toFloat() == loc.latitude.toFloat() &&
            (mapController?.getCenter()?.longitude)?.toFloat() == loc.longitude.toFloat()
        ) {
            showLocationKnownButton()
        } else if (if (::locationSource.isInitialized) locationSource.isLocationEnabled else false) {
            showLocationAvailableButton()
        } else {
            showLocationUnknownButton()
        }
    }

    override fun getLayoutId(): Int {
        // The layout is taken from the same factory that builds mapController.
        return MapFactory.getLayoutId(requireContext())
    }

    abstract fun isCompactLayout(): Boolean

    abstract fun hasBottomPanel(): Boolean

    abstract fun usesLocationProvider(): Boolean

    protected fun getMapController(): MapView2? = mapController

    /**
     * Jumps without animation to the resource-defined start point.
     */
    protected fun moveToInitialPosition() {
        mapController?.moveCamera(initialLatitude, initialLongitude, initialZoom)
    }

    protected fun getThresholdZoom(): Float = thresholdZoom

    /**
     * Any map event re-evaluates the button, so panning away from the fix turns known back into
     * available.
     */
    override fun onMapEvent(zoomProvider: ZoomProvider) {
        updateLocationButton()
    }

    companion object {
        /**
         * Shared by all instances, so a non-forced request made by one map fragment suppresses
         * non-forced requests from the others.
         */
        private var permissionRequested = false
    }
}
