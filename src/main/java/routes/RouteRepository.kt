/*
 * Gives route screens one entry point: route searches go to the network client, and stop lookups
 * and favourites go through the content resolver.
 */
package routes

import android.content.ContentResolver
import favorites.FavoriteStore
import app.net.Callback
import app.net.EdinburghApiClient
import app.net.ResponseCallback
import database.StopDao
import com.calrofen.interurbanos.data.model.FavoriteRoute
import com.calrofen.interurbanos.data.model.RouteList
import com.calrofen.interurbanos.data.model.Stop

class RouteRepository(networkClient: EdinburghApiClient, contentResolver: ContentResolver) {

    private var networkClient: EdinburghApiClient = networkClient
    private val stopDao: StopDao = StopDao(contentResolver)
    private var favoriteStore: FavoriteStore = FavoriteStore(contentResolver)

    fun saveFavoriteRoute(originStop: Stop, originService: String, destinationStop: Stop, destinationService: String) {
        // Copies the code, name and style of both stops, each paired with its chosen service, into
        // one stored route.
        val favoriteRoute = FavoriteRoute(originStop.code, originStop.name, originStop.style, originService, destinationStop.code, destinationStop.name, destinationStop.style, destinationService)
        favoriteStore.save(favoriteRoute)
    }

    fun fetchRoutes(mode: Int, originStop: String, destinationStop: String, callback: Callback<RouteList>) {
        // Wraps the caller's callback in ResponseCallback, so the route list arrives
        // asynchronously through it.
        networkClient.getRoutes(mode, originStop, destinationStop, ResponseCallback(callback))
    }

    fun findStop(code: String?, vararg styles: Int): Stop? {
        // The style ids are forwarded as a spread vararg, and a null result means no matching
        // stop.
        return stopDao.find(code, *styles)
    }
}
