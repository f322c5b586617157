/*
 * Tests the stop map by building MainActivity with the favourites fragment swapped out, navigating
 * to the map and taking the GoogleMap from the MapView's async callback. Each test then moves the
 * camera, taps markers or views, or feeds a location fix. The main looper is idled in half-second
 * steps so camera changes and background stop queries can land, and waitFor repeats those steps
 * until a condition holds. Markers are read back by the stop code in each snippet's JSON, so
 * checks compare sorted code lists and do not depend on marker order.
 */
package map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.map.MapFragment
import com.calrofen.interurbanos.view.ClearableEditText
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import transport.style.TramStyle
import java.time.Duration

/** The stop map in MainActivity, over the sample stops database and the Google Maps stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {

    /**
     * Set by openMap. map is assigned only once getMapAsync has answered, so openMap must run
     * before anything that uses it.
     */
    private lateinit var activity: MainActivity
    private lateinit var map: GoogleMap

    /**
     * idleFor moves the looper's clock on by 500 ms and runs everything due in that span, delayed
     * tasks included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Runs the main looper until the loaders' background queries have answered. */
    private fun waitFor(condition: () -> Boolean) {
        // A five-second wall-clock bound, with each round moving the looper's clock on by 500 ms.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun openMap(destination: (NavController) -> Unit = { it.navigate(R.id.nav_map) }) {
        // buildActivity without setup, so the fragment factory can be set before any fragment is
        // made.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The start destination, the favourites screen, is not the subject here.
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".FavoritesFragment")) Fragment() else super.instantiate(classLoader, className)
        }
        // setup() takes the activity through create, start and resume, so the nav host and its
        // views exist.
        activity = controller.setup().get()
        destination(activity.getNavigationController()!!)
        idle()
        // The callback runs only when the looper is idled, so map is assigned after the next idle.
        activity.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idle()
    }

    private fun moveTo(latitude: Double, longitude: Double, zoom: Float) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
        idle()
    }

    /**
     * Each marker's snippet is a JSON object with a code field; sorting makes the result
     * independent of marker order.
     */
    private fun codes() = map.markers.map { org.json.JSONObject(it.snippet).getString("code") }.sorted()

    @Test
    fun stopMarkersShowFromTheThresholdZoom() {
        openMap()
        // The whole city at the initial zoom 12: no markers, and the hint to zoom in.
        assertEquals(12f, map.cameraPosition.zoom)
        assertEquals(0, map.markers.size)
        // With no snackbar shown, the safe calls give null and the equality fails.
        assertEquals(activity.getString(R.string.label_map_zoom_warning),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString())

        // At zoom 16, which is at or above the threshold, markers load for the area around that
        // point.
        moveTo(55.95210, -3.19630, 16f)
        waitFor { map.markers.isNotEmpty() }
        // The sorted codes of every stop whose marker is on the map.
        assertEquals(listOf("36232501", "36232502", "36237201", "9100201", "9100202"), codes())
    }

    @Test
    fun theTramMapActionShowsOnlyTramStops() {
        // The tram style's first menu action builds a click listener for the given controller, and
        // a null view is enough for its onClick.
        openMap { TramStyle().menuActions[0].createClickListener(it).onClick(null) }
        // The tram style's zoom, 12, is also its threshold: the city's tram stops show at once.
        waitFor { map.markers.isNotEmpty() }
        assertEquals(listOf("9100101", "9100102", "9100201", "9100202", "9100301", "9100302"), codes())
    }

    @Test
    fun aMapOpenedOnAStopOpensItsInfoWindow() {
        // navigateToStop passes the stop to the map, which centres on it at zoom 17 and opens its
        // marker's window.
        openMap { MapFragment.navigateToStop(it, Stop("West End", "T", "55.94970", "-3.20760", "9100301", 5)) }
        waitFor { map.markers.any { it.isInfoWindowShown } }
        assertEquals(17f, map.cameraPosition.zoom)
        // The marker is identified by the stop code in its snippet.
        assertTrue(map.markers.first { it.isInfoWindowShown }.snippet.contains("9100301"))
    }

    @Test
    fun aTappedMarkerShowsItsStop() {
        openMap()
        moveTo(55.95283, -3.18770, 17f)
        // Exactly two markers are in view at this point and zoom.
        waitFor { map.markers.size == 2 }

        val marker = map.markers.first { it.snippet.contains("36232401") }
        // The marker tap fills the info window view that is read below.
        map.performMarkerClick(marker)
        val window = map.infoWindowView!!
        assertEquals("North Bridge", window.findViewById<TextView>(R.id.name).text.toString())
        // Here the view with id distance holds the stop code.
        assertEquals("36232401", window.findViewById<TextView>(R.id.distance).text.toString())
        // One child per service at this stop, three in all.
        assertEquals(3, (window.findViewById<View>(R.id.stop_services) as android.view.ViewGroup).childCount)
    }

    @Test
    fun aNameSearchCentresTheMapOnThePickedStop() {
        openMap()
        activity.findViewById<ImageView>(R.id.searchIcon).performClick()
        idle()
        activity.findViewById<ClearableEditText>(R.id.searchEditText).setText("waverley")
        val results = activity.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        // Waits for both the adapter count and the laid-out row, because the click needs an
        // attached child view.
        waitFor { results.adapter?.itemCount == 1 && results.childCount == 1 }

        results.getChildAt(0).performClick()
        waitFor { map.markers.any { it.isInfoWindowShown } }
        // Centred on the picked stop to within 1e-4 degrees, at zoom 17.
        assertEquals(55.9512, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(-3.1916, map.cameraPosition.target.longitude, 1e-4)
        assertEquals(17f, map.cameraPosition.zoom)
        assertTrue(map.markers.first { it.isInfoWindowShown }.snippet.contains("36237101"))
    }

    @Test
    fun anotherTabSelectedWithTheSearchOpenOpensThatTab() {
        openMap()
        activity.findViewById<ImageView>(R.id.searchIcon).performClick()
        idle()
        // Setting selectedItemId acts like a tab tap and goes through the bottom navigation's
        // listener while the search is open.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.favoritesScreen
        idle()
        assertEquals(R.id.favoritesScreen, activity.getNavigationController()!!.currentDestination!!.id)
    }

    @Test
    fun theServiceMapsPanelOpensTheServiceMapList() {
        openMap()
        activity.findViewById<View>(R.id.serviceMapsLayout).performClick()
        idle()
        // The panel's click navigates straight to the service map list.
        assertEquals(R.id.serviceMapTransportList, activity.getNavigationController()!!.currentDestination!!.id)
    }

    @Test
    fun theLocationButtonAsksForThePermission() {
        openMap()
        // The map's own first request may have come already (once per process).
        val before = shadowOf(activity).lastRequestedPermission
        activity.findViewById<MaterialButton>(R.id.locationButton).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // A different request object shows that the button asked again.
        assertNotSame(before, request)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    fun aFirstFixAfterTheGrantCentresTheMap() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the map opens, so it can turn on its location features from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openMap()
        val fix = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 55.95470
            longitude = -3.19230
            time = System.currentTimeMillis()
        }
        // simulateLocation hands the fix to the listeners registered with the location manager.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        idle()
        assertEquals(55.95470, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(-3.19230, map.cameraPosition.target.longitude, 1e-6)
        // The zoom the map picks for a first fix, checked to within 1e-4.
        assertEquals(15.02f, map.cameraPosition.zoom, 1e-4f)
        // Shows that, with the grant, the map turned on its my-location layer.
        assertTrue(map.isMyLocationEnabled)
    }
}
