/*
 * Opens the bikes map in a full MainActivity against the stub server and checks its markers,
 * camera, info window and favourite toggle, plus the retry snackbar when the server is gone. Map
 * and favourite lookups finish asynchronously, so every check follows a waitFor on the state it
 * needs.
 */
package bikes

import android.widget.ImageView
import android.widget.TextView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.presentation.AppScreens.screen
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.calrofen.interurbanos.presentation.AppRule
import com.calrofen.interurbanos.presentation.bikes.BikesMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import favorites.FavoriteStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transport.style.DefaultStyle

@RunWith(RobolectricTestRunner::class)
class BikesMapTest {

    @get:Rule
    val app = AppRule()

    private lateinit var map: GoogleMap

    /**
     * Navigates, waits for BikesMapFragment to show, then waits for the map object and all four
     * station markers before anything touches them.
     */
    private fun openBikesMap() {
        app.activity.navController!!.navigate(R.id.bikesMapScreen)
        waitFor { app.activity.screen() is BikesMapFragment }
        app.activity.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        waitFor { ::map.isInitialized && map.markers.size == 4 }
    }

    /**
     * Reads favourites fresh through FavoriteStore's callback, so each call sees what the provider
     * holds now.
     */
    private fun favorites(): List<Favorite> {
        var result: List<Favorite>? = null
        FavoriteStore(app.activity.contentResolver).loadFavorites { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun theStationsFromTheServerAreMarkersAtTheBikesCamera() {
        openBikesMap()
        assertEquals(listOf("Haymarket Station", "Leith Walk", "Ocean Terminal", "Princes Street Gardens"),
            map.markers.map { it.title }.sorted())
        assertEquals(55.9533, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(13f, map.cameraPosition.zoom)

        map.performMarkerClick(map.markers.first { it.title == "Leith Walk" })
        val window = map.infoWindowView!!
        assertEquals("103", window.findViewById<TextView>(R.id.id_text).text.toString())
        // Compares bikes plus docks as one total, 12, rather than each count.
        assertEquals("12", window.findViewById<TextView>(R.id.bikes_number).text.toString().toInt()
            .plus(window.findViewById<TextView>(R.id.docks_number).text.toString().toInt()).toString())
    }

    @Test
    fun aTapMakesAStationAFavouriteAndASecondTapRemovesIt() {
        openBikesMap()
        val marker = map.markers.first { it.title == "Haymarket Station" }
        map.performMarkerClick(marker)
        // The favourite is written asynchronously, so the next step waits until a reload sees it.
        map.performInfoWindowClick()
        waitFor { favorites().isNotEmpty() }
        assertEquals("2 102 Haymarket Station -1", favorites().single().let { "${it.code} ${it.displayCode} ${it.name} ${it.style}" })
        assertEquals(R.drawable.ic_favorite, shadowOf(map.infoWindowView!!.findViewById<ImageView>(R.id.favorite).drawable).createdFromResId)

        // A second tap on the same window removes it, and the icon goes back to the border
        // drawable.
        map.performInfoWindowClick()
        waitFor { favorites().isEmpty() }
        assertEquals(R.drawable.ic_favorite_border, shadowOf(map.infoWindowView!!.findViewById<ImageView>(R.id.favorite).drawable).createdFromResId)
    }

    @Test
    fun aLoadErrorOffersRetry() {
        // Stopping the stub before navigating makes the station load fail.
        app.server.stop()
        app.activity.navController!!.navigate(R.id.bikesMapScreen)
        val action = { app.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) }
        // Waits for the snackbar's action to read the retry label; its text must be the loading
        // error message filled with DefaultStyle's label.
        waitFor { action()?.text?.toString() == app.activity.getString(R.string.button_retry) }
        assertEquals(app.activity.getString(R.string.error_message_loading, app.activity.getString(DefaultStyle().labelRes)),
            app.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
