/*
 * Wraps the favourites DAO with coroutine helpers so that callers get their results on the main
 * thread. runAsync launches on a Main-dispatcher scope, runs the DAO call on Dispatchers.IO, then
 * passes the value to the result lambda back on Main. The scope uses a SupervisorJob, so one
 * failed call does not cancel the others. Many public methods are aliases that forward to a single
 * implementation.
 */
package favorites

import android.content.ContentResolver
import app.data.favorites.FavoritesDao
import com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.data.model.FavoriteRoute
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import com.calrofen.interurbanos.data.model.Stop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Favourites and the recent history over ContentFavoritesStore. Reads and writes run off the main
 * thread and callbacks answer on it; the recent stops and journeys are read at once.
 */
class FavoriteStore(contentResolver: ContentResolver?) {

    fun interface AddFavoriteCallback {
        /** Gets null when the favourite could not be stored. */
        fun onFavoriteAdded(favorite: Favorite?)
    }

    fun interface DeleteFavoriteCallback {
        fun onFavoriteDeleted()
    }

    /**
     * Built as soon as the store is created; the resolver is passed on exactly as given, null
     * included.
     */
    private val dao: FavoritesDao = ContentFavoritesStore(contentResolver)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * result defaults to doing nothing, which the insert methods without a callback rely on.
     * Exceptions thrown by work are not caught here; only addFavorite catches its own.
     */
    private fun <T> runAsync(work: () -> T, result: (T) -> Unit = {}) {
        scope.launch { result(withContext(Dispatchers.IO) { work() }) }
    }

    /**
     * The DAO's favorites property is read on the IO thread, and the callback gets the list on
     * Main.
     */
    fun loadFavorites(callback: (List<Favorite>) -> Unit) = runAsync({ dao.favorites }, callback)

    /** Stores the list's order as the favourites' order. */
    fun updateFavorites(favorites: List<Favorite>, callback: () -> Unit) =
        runAsync({ dao.updateFavorites(favorites) }) { callback() }

    /**
     * Matches code and style together; the callback may get null.
     */
    fun findFavorite(code: String, style: Int, callback: (Favorite?) -> Unit) =
        runAsync({ dao.findFavorite(code, style) }, callback)

    /**
     * Alias of findFavorite.
     */
    fun find(code: String, style: Int, callback: (Favorite?) -> Unit) = findFavorite(code, style, callback)

    fun addFavorite(code: String, displayCode: String?, name: String, style: Int, callback: AddFavoriteCallback) =
        runAsync({
            try {
                // The new favourite combines the row id returned by the DAO's insert with the
                // arguments as given. Any exception from the insert becomes a null result instead
                // of reaching the scope.
                Favorite(dao.insertFavorite(code, displayCode, name, style), code, displayCode, name, style)
            } catch (e: Exception) {
                null
            }
        }) { callback.onFavoriteAdded(it) }

    /**
     * Lambda form of addFavorite.
     */
    fun add(code: String, displayCode: String?, name: String, style: Int, callback: (Favorite?) -> Unit) =
        addFavorite(code, displayCode, name, style) { callback(it) }

    /** A null favourite deletes nothing; the callback still answers. */
    fun deleteFavorite(favorite: Favorite?, callback: DeleteFavoriteCallback) =
        runAsync({ favorite?.let { dao.deleteFavorite(it.id) } }) { callback.onFavoriteDeleted() }

    /**
     * Both removeFavorite and remove forward to deleteFavorite; remove differs only in taking a
     * non-null favourite.
     */
    fun removeFavorite(favorite: Favorite?, callback: () -> Unit) = deleteFavorite(favorite) { callback() }

    fun remove(favorite: Favorite, callback: () -> Unit) = removeFavorite(favorite, callback)

    /** Newest first. */
    fun getRecentStops(): List<Stop> = dao.stops

    /**
     * No callback, so callers cannot tell when the stop was stored or whether that worked.
     */
    fun addStop(stop: Stop) = runAsync({ dao.insertStop(stop) })

    /**
     * Stores the route in the background, with no callback.
     */
    fun save(route: FavoriteRoute) = runAsync({ dao.insertRoute(route) })

    /**
     * Stores the journey in the background, with no callback.
     */
    fun addScheduledJourney(journey: FavoriteScheduledJourney) = runAsync({ dao.insertScheduledJourney(journey) })

    /** Newest first. */
    fun getLastVisitedScheduledJourneys(): List<FavoriteScheduledJourney> = dao.scheduledJourneys
}
