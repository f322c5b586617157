/*
 * Fragment for a map screen that loads stop markers through a cursor loader once the map is zoomed
 * to at least a threshold, offers a stop search that focuses a chosen stop, and opens a stop's
 * time list when its marker is clicked. Its argument bundle carries marker styles, a back-button
 * flag, and a stop's coordinates and code, which the companion navigator writes and onCreateView,
 * onCameraMove and isLocationAvailable read. The stopCodes list records which stops already have
 * markers, so repeated loads add only new ones. The pendingStopCode and focusPending fields let
 * updateStops open the info window of a focused stop once its marker arrives. Arguments are read
 * in onCreateView before onViewCreated builds the marker loader and search controller, and the
 * loader callbacks dereference markerLoader with !!, so they rely on onViewCreated having run.
 */
package com.calrofen.interurbanos.presentation.map

import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import android.content.ContentResolver
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.map.error.MapError
import com.calrofen.interurbanos.presentation.servicemap.transportlist.ServiceMapTransportListFragment
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import com.calrofen.interurbanos.view.ClearableEditText
import app.common.AppBarConfig
import app.common.navigateIfExists
import app.analytics3.TimeListAccessEvent
import app.util.KeyboardUtils
import map.MapMarker
import map.MapView2
import map.Marker
import map.ZoomProvider
import org.json.JSONException
import org.json.JSONObject
import app.map.ui.StopMarkerInfoAdapter
import app.map.ui.StopMarkerLoader
import stopsearch3.StopSearchController
import transport.style.StyleProvider
import transport.style.StyleRegistry
import app.theme.isDarkTheme

class MapFragment : BaseMapFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreateView with indefinite length; shown while zoom is below the threshold and
     * dismissed when search opens or zoom reaches it.
     */
    private var zoomWarningSnackbar: Snackbar? = null
    private var markerLoader: StopMarkerLoader? = null
    private var searchHelper: StopSearchController? = null
    /**
     * Set by focusStop and cleared by updateStops when that stop's marker is added; while
     * non-null, isLocationAvailable returns false.
     */
    private var pendingStopCode: String? = null
    private var focusPending = false
    /**
     * Read from arguments in onCreateView and onCameraMove and handed to the marker loader and
     * search controller; its first element also picks the zoom values.
     */
    private var styles: IntArray? = null
    /**
     * True only when the argument bundle asked for it, which the navigator does when leaving a
     * destination other than the map.
     */
    private var backEnabled: Boolean = false
    /**
     * Codes of stops whose markers are already on the map; cleared whenever markers are cleared so
     * the next load adds them all again.
     */
    private val stopCodes = ArrayList<String>()
    private var styleResolver: StyleProvider = StyleRegistry()
    /**
     * Emptied in onDestroyView so lookups never return views from a destroyed hierarchy.
     */
    private val findViewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Builds the argument bundles that MapFragment reads back, keyed by the same string constants.
     */
    companion object MapNavigator {
        fun navigateToStyles(navController: NavController?, vararg style: Int) {
            val bundle = Bundle()
            bundle.putIntArray("KEY_ARGUMENT_MAP_STYLES", style)
             // Coming from another screen shows a back button; navigating from the map to itself
             // does not.
             if (navController?.currentDestination?.id != R.id.nav_map) {
                 bundle.putBoolean("KEY_ARGUMENT_BACK_ENABLED", true)
             }
             // With a null controller the safe call skips navigation entirely.
             navController?.navigateIfExists(R.id.actionToFilteredMap,bundle)
        }

        fun navigateToStop(navController: NavController?, stop: Stop){
            val bundle = Bundle()
            // Coordinates are narrowed to Float; onCameraMove converts them back to Double. The
            // key spelling must match the reads in onCameraMove and onMarkerClick.
            bundle.putFloat("KEY_ARGUMENT_MAP_LATITUDE", stop.latitude.toFloat())
            bundle.putFloat("KEY_ARGUMENT_MAP_LONGTITUDE", stop.longitude.toFloat())
            bundle.putString("KEY_ARGUMENT_MAP_STOPCODE", stop.code)
            if (navController?.currentDestination?.id != R.id.nav_map) {
                bundle.putBoolean("KEY_ARGUMENT_BACK_ENABLED", true)
            }
            navController?.navigateIfExists(R.id.actionToStopInMap,bundle)
        }
    }

    // Finds a view of the fragment's layout once and keeps it until the view is destroyed
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> req(id: Int): T {
        // Only non-null results are cached, so a view that is not found is searched for again on
        // the next call.
        var found = findViewCache[id]
        if (found == null) {
            found = view?.findViewById(id)
            if (found != null) {
                findViewCache[id] = found
            }
        }
        // The cast is unchecked, so the type the caller asks for must match the view's real class.
        return found as T
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onSearchClick(view: View) {
        // While the field has focus the icon acts as a back arrow and closes the search; otherwise
        // it opens it.
        if (req<ClearableEditText>(R.id.searchEditText).hasFocus()) {
            dismissSearch()
        } else {
            showSearch()
        }
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // Gaining focus mirrors showSearch's icon and back-button changes; losing it restores them
        // and slides the results away. The service maps row is not touched here.
        if (hasFocus) {
            req<ImageView>(R.id.searchIcon).setImageResource(R.drawable.ic_arrow_back)
            req<ImageView>(R.id.backButton).visibility = View.GONE
            zoomWarningSnackbar?.dismiss()
            showSearchResults()
        } else {
            req<ImageView>(R.id.searchIcon).setImageResource(R.drawable.ic_search)
            val mapController = getMapController()
            // The warning reappears only when a map controller exists and the zoom is below the
            // threshold.
            if (mapController != null && mapController.getZoom() < getThresholdZoom()) {
                zoomWarningSnackbar?.show()
            }
            if (backEnabled) {
                req<ImageView>(R.id.backButton).visibility = View.VISIBLE
            }
            hideSearchResults()
        }
    }

    private fun onServiceMapClick(view: View){
        ServiceMapTransportListFragment.navigateToServiceMapTransportList(NavHostFragment.findNavController(this))
    }

    private fun dismissSearch() {
        req<ImageView>(R.id.searchIcon).setImageResource(R.drawable.ic_search)
        val mapController = getMapController()
        if (mapController != null && mapController.getZoom() < getThresholdZoom()) {
            zoomWarningSnackbar?.show()
        }
        // clearFocus fires the focus listener, so onSearchFocusChanged then hides the results.
        req<ClearableEditText>(R.id.searchEditText).apply {
            setText("")
            clearFocus()
        }
        if (backEnabled) {
            req<ImageView>(R.id.backButton).visibility = View.VISIBLE
        }
        req<LinearLayout>(R.id.serviceMapsLayout).visibility = View.VISIBLE
        KeyboardUtils.hideKeyboard(context, req<ClearableEditText>(R.id.searchEditText))
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Throws if called before onViewCreated has created markerLoader.
        markerLoader!!.onLoadFinished(loader, cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Markers and stopCodes are cleared together so the next updateStops adds every stop
        // again.
        getMapController()!!.clearMarkers()
        stopCodes.clear()
    }

    override fun onMapEvent(zoomProvider: ZoomProvider) {
        super.onMapEvent(zoomProvider)
        // At or above the threshold the warning goes and stops inside the visible bounds are
        // loaded; below it, all markers and codes are dropped and the snackbar is shown.
        if (zoomProvider.getZoom() >= getThresholdZoom()) {
            dismissZoomWarning()
            getMapController()!!.apply {
                val region = getVisibleBounds()
                markerLoader?.loadStops(region, this@MapFragment)
            }
        } else {
            stopCodes.clear()
            getMapController()!!.clearMarkers()
            hideZoomWarning()
        }
    }

    override fun onCameraMove() {
        super.onCameraMove()
        // After this clear, the next updateStops adds a marker for every stop in its list,
        // including stops already drawn.
        stopCodes.clear()
        if (arguments != null) {
            // A stop code in the arguments means the map was opened on a stop (or returned to
            // after a marker click), so the camera refocuses it; otherwise styles are reread and
            // the default position used.
            val stopCode = requireArguments().getString("KEY_ARGUMENT_MAP_STOPCODE")
            if (stopCode != null) {
                val lat = requireArguments().getFloat("KEY_ARGUMENT_MAP_LATITUDE").toDouble()
                val lng = requireArguments().getFloat("KEY_ARGUMENT_MAP_LONGTITUDE").toDouble()
                focusStop(lat, lng, stopCode)
            } else {
                styles = requireArguments().getIntArray("KEY_ARGUMENT_MAP_STYLES")
                moveToInitialPosition()
            }
        } else {
            moveToInitialPosition()
        }
    }

    private fun focusStop(lat: Double, lng: Double, stopCode: String) {
        // The pending state is set before moving so the load triggered by the move can match the
        // stop; 17f is the zoom used for a focused stop.
        pendingStopCode = stopCode
        focusPending = true
        moveCamera(lat, lng, 17f, false)
    }

    override fun readInitialZoom(): Float {
        // A null or empty styles array falls back to the base value; otherwise the first style's
        // textSize is returned.
        return styles?.takeIf { it.isNotEmpty() }?.let {
            styleResolver.getStyle(it[0]).textSize
        } ?: super.readInitialZoom()
    }

    override fun readThresholdZoom(): Float {
        return styles?.takeIf { it.isNotEmpty() }?.let {
            styleResolver.getStyle(it[0]).textSize
        } ?: super.readThresholdZoom()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Both !! throw if markerLoader is unset or it returns no loader.
        return markerLoader!!.createLoader(context, id, args)!!
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        ErrorLogger.log("Map", "Open")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The snackbar is anchored to the root view from super, which must not be null here.
        zoomWarningSnackbar = Snackbar.make(view!!, getString(R.string.label_map_zoom_warning), Snackbar.LENGTH_INDEFINITE)
        zoomWarningSnackbar?.view?.setBackgroundResource(R.drawable.bg_snackbar)
        // Read here, before onViewCreated passes styles to the loader and search controller and
        // checks backEnabled.
        if (arguments != null) {
            styles = requireArguments().getIntArray("KEY_ARGUMENT_MAP_STYLES")
            backEnabled = requireArguments().getBoolean("KEY_ARGUMENT_BACK_ENABLED", false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (backEnabled) {
            req<ImageView>(R.id.backButton).visibility = View.VISIBLE
            req<ImageView>(R.id.backButton).setOnClickListener { onBackClick(it) }
        }
        val loaderManager = LoaderManager.getInstance(this)
        // A new loader is made for each view, sharing this fragment's LoaderManager with the
        // search controller.
        markerLoader = StopMarkerLoader(this, styles, loaderManager)
        val searchEditText: ClearableEditText = req(R.id.searchEditText)
        val contentResolver: ContentResolver = requireContext().contentResolver
        val recyclerView = req<RecyclerView>(R.id.searchResultsRecyclerView)
        searchHelper = StopSearchController(
            1,
            searchEditText,
            contentResolver,
            loaderManager,
            styles,
            recyclerView
        ) { stop ->
            dismissSearch()
            val latitude = stop.latitude.toDouble()
            val longitude = stop.longitude.toDouble()
            getMapController()!!.clearMarkers()
            stopCodes.clear()
            focusStop(latitude, longitude, stop.code)
        }
        req<ImageView>(R.id.searchIcon).setOnClickListener { onSearchClick(it) }
        req<ClearableEditText>(R.id.searchEditText).setOnFocusChangeListener { view, b ->
            onSearchFocusChanged(
                view,
                b
            )
        }
        req<LinearLayout>(R.id.serviceMapsLayout).setOnClickListener { onServiceMapClick(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views of the old hierarchy must not survive into the next onCreateView.
        findViewCache.clear()
    }

    private fun dismissZoomWarning() {
        zoomWarningSnackbar?.dismiss()
    }

    private fun hideZoomWarning() {
        zoomWarningSnackbar?.show()
    }

    private fun showSearch() {
        req<ImageView>(R.id.searchIcon).setImageResource(R.drawable.ic_arrow_back)
        req<ImageView>(R.id.backButton).visibility = View.GONE
        req<LinearLayout>(R.id.serviceMapsLayout).visibility = View.GONE
        zoomWarningSnackbar?.dismiss()
        req<ClearableEditText>(R.id.searchEditText).requestFocus()
        KeyboardUtils.showKeyboard(context, req<ClearableEditText>(R.id.searchEditText))
    }

    private fun hideSearchResults() {
        // The list disappears at once while the container slides up by its own height over 300 ms;
        // fillAfter holds it there until the end listener sets it to GONE.
        req<RecyclerView>(R.id.searchResultsRecyclerView).visibility = View.GONE
        val animate = TranslateAnimation(
            0f,
            0f,
            0f,
            (-req<FrameLayout>(R.id.searchContainer).height).toFloat()
        )
        animate.duration = 300
        animate.fillAfter = true
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Once the map was left during the slide, its view is gone and nothing is left to hide.
                view ?: return
                req<FrameLayout>(R.id.searchContainer).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}

        })
        req<FrameLayout>(R.id.searchContainer).startAnimation(animate)
    }

    private fun showSearchResults() {
        // The container must be visible before it can slide down from minus its height; the list
        // and the initial empty-text search run only after the slide ends.
        req<FrameLayout>(R.id.searchContainer).visibility = View.VISIBLE
        val animate = TranslateAnimation(
            0f,
            0f,
            (-req<FrameLayout>(R.id.searchContainer).height).toFloat(),
            0f
        )
        animate.duration = 300
        animate.fillAfter = true
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                req<RecyclerView>(R.id.searchResultsRecyclerView).visibility = View.VISIBLE
                searchHelper?.onTextChanged("", 0, 0, 0) // Force search
            }

            override fun onAnimationRepeat(animation: Animation?) {}

        })
        req<FrameLayout>(R.id.searchContainer).startAnimation(animate)
    }

    private fun createMarker(stop: Stop): MapMarker {
        // The marker icon comes from the style registered under the stop's style value.
        val style = styleResolver.getStyle(stop.style)
        // The marker snippet carries the stop's JSON, which onMarkerClick parses back into a Stop.
        // toJSONObject may throw JSONException, which updateStops catches.
        return MapMarker(stop.name, stop.toJSONObject().toString(), stop.latitude.toDouble(), stop.longitude.toDouble(), style.mapIcon)
    }

    override fun getStatusBarColor(): Int = R.color.transparent

    override fun getTransportHeader(): AppBarConfig? = null

    override fun usesLocationProvider(): Boolean = true

    override fun getScreenName(): String = "map"

    override fun isCompactLayout(): Boolean = true

    override fun shouldShowToolbar(): Boolean = false

    /**
     * The bottom panel exists only when the style registry reports service maps.
     */
    override fun hasBottomPanel(): Boolean = styleResolver.hasServiceMaps()

    override fun isLightStatusBar(): Boolean {
        // Without a context the status bar defaults to light.
        return context?.let { !it.isDarkTheme() } ?: true
    }

    /**
     * Adds markers only for stops not already recorded, then replaces stopCodes with the codes
     * seen in this list. Example: stopCodes {A, B} and list [B, C] adds a marker for C only and
     * leaves stopCodes as {B, C}.
     */
    fun updateStops(stopList: List<Stop>) {
        val visibleCodes = ArrayList<String>()
        for (stop in stopList) {
            try {
                if (!stopCodes.contains(stop.code)) {
                    val marker = createMarker(stop)
                    val mapMarker = getMapController()!!.addMarker(marker)
                    // The info window opens once, for the first added marker whose code matches
                    // the pending stop, and the pending state is then cleared.
                    if (focusPending && pendingStopCode != null && stop.code == pendingStopCode) {
                        focusPending = false
                        pendingStopCode = null
                        mapMarker?.showInfoWindow()
                    }
                }
                // Reached only when no exception was thrown, so a stop whose JSON failed stays out
                // of stopCodes and is tried again on the next call.
                visibleCodes.add(stop.code)
            } catch (e: JSONException) {
                ErrorLogger.report(MapError(e))
            }
        }
        stopCodes.clear()
        stopCodes.addAll(visibleCodes)
    }

    override fun isLocationAvailable(): Boolean {
        // The user's location is used only when no stop is being focused, either from search or
        // from the arguments.
        return pendingStopCode == null && arguments?.getString("KEY_ARGUMENT_MAP_STOPCODE") == null
    }

    override fun readInitialLatitude(): Double {
        return super.readInitialLatitude()
    }

    override fun getInfoWindowAdapter(): MapView2.InfoWindowAdapter {
        // A new adapter is created on each call, sharing this fragment's style registry.
        return StopMarkerInfoAdapter(this@MapFragment, styleResolver)
    }

    override fun getMapClickListener(): MapView2.MarkerClickListener {
        return object : MapView2.MarkerClickListener {
            override fun onMarkerClick(marker: Marker) {
                try {
                    // Parses the stop JSON stored as the marker snippet by createMarker. A parse
                    // failure is reported and no navigation happens.
                    val stop = Stop(JSONObject(marker.snippet))

                    Analytics.logEvent(
                        TimeListAccessEvent(
                            AnalyticsEvent.ScreenType.map,
                            stop.code
                        )
                    )

                    // The clicked stop is written into the arguments so that when the map is shown
                    // again, onCameraMove refocuses this stop.
                    val args = arguments ?: Bundle()

                    args.putFloat("KEY_ARGUMENT_MAP_LATITUDE", stop.latitude.toFloat())
                    args.putFloat("KEY_ARGUMENT_MAP_LONGTITUDE", stop.longitude.toFloat())
                    args.putString("KEY_ARGUMENT_MAP_STOPCODE", stop.code)
                    arguments = args

                    TimeListFragment.navigateToTimeList(
                        NavHostFragment.findNavController(this@MapFragment),
                        stop.code,
                        stop.style
                    )
                } catch (e: JSONException) {
                    ErrorLogger.report(MapError(e))
                }
            }

        }
    }

}
