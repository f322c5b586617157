/*
 * Routes favourites work for the UI: loading, updating and removing go through the favourites
 * store, with results passed to optional callbacks, while the info loader decides which favourites
 * are kept and fetches their stations. Suggestions are built from recent stops in the store and
 * popular stops from remote config, with a header before each group. Station fetches are
 * asynchronous, one request per favourite, and found stations reach the caller through
 * FavoritesListener.
 */
package favorites

import android.content.ContentResolver
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.error.ErrorLogger
import app.net.EdinburghApiClient
import remoteconfig.RemoteConfig
import database.StopDao
import stopsearch2.StopSuggestionsHeader

class FavoritesPresenter(contentResolver: ContentResolver, networkClient: EdinburghApiClient) {

    private val favoriteStore: FavoriteStore = FavoriteStore(contentResolver)
    private val favoriteInfoLoader: FavoriteInfoLoader = FavoriteInfoLoader(networkClient)
    private val remoteConfig: RemoteConfig = RemoteConfig()
    private val stopDao = StopDao(contentResolver)

    fun loadFavorites(callback: ((List<Favorite>) -> Unit)?) {
        favoriteStore.loadFavorites {
            // A null result from the store ends here, and the callback is not called.
            if (it != null) {
                callback?.invoke(it)
            }
        }
    }

    fun updateFavorites(favorites: List<Favorite>, callback: ((List<Favorite>) -> Unit)?) {
        favoriteStore.updateFavorites(favorites) {
            // The callback gets the list that was passed in, not a fresh read from the store.
            callback?.invoke(favorites)
        }
    }

    fun isFavorite(favorite: Favorite?): Boolean {
        return favoriteInfoLoader.isFavoriteFetched(favorite!!)
    }

    fun removeFavorite(favorite: Favorite?, callback: (() -> Unit)?) {
        favoriteStore.removeFavorite(favorite) {
            callback?.invoke()
        }
    }

    /**
     * Example: no recent stops and two popular ones give [popular header, suggestion, suggestion].
     * An empty group adds no header.
     */
    fun buildSuggestions(): ArrayList<Any> {
        val suggestions = arrayListOf<Any>()
        val recentStops = favoriteStore.getRecentStops()
        if (recentStops.isNotEmpty()) {
            suggestions += StopSuggestionsHeader(R.string.label_stop_suggestions_header_recent)
        }
        recentStops.forEach {
            suggestions += it
        }
        val mostPopular = remoteConfig.getMostPopularStops()
        if (mostPopular.isNotEmpty()) {
            suggestions += StopSuggestionsHeader(R.string.label_stop_suggestions_header_most_popular)
        }
        mostPopular.forEach {
            // Each popular entry is a (code, style) pair read from remote config.
            suggestions += stopDao.createSuggestion(it.first, it.second)
        }
        return suggestions
    }


    fun filterFavorites(favorites: List<Favorite>): List<Favorite> {
        val finalList = mutableListOf<Favorite>()
        favorites.forEach { favorite ->
            if (favoriteInfoLoader.isFavoriteFetched(favorite)) {
                finalList += favorite
            }
        }
        return finalList
    }

    fun fetchFavoritesInfo(favorites: List<Favorite>, listener: FavoritesListener) {
        // A favourite whose fetch fails or whose station is not found triggers no call, and
        // answers may arrive in any order.
        favorites.forEach { favorite ->
            ErrorLogger.log("FavoritesPresenter", "Fetching Favorite info ${favorite.style} | ${favorite.code}")
            favoriteInfoLoader.fetchInfo(favorite, object : FavoriteActionsBase.ItemListener {
                override fun onInfoLoaded(favorite: Favorite, station: BikeStation) {
                    listener.onFavoriteInfoLoaded(favorite, station)
                }
            })
        }
    }

    interface FavoritesListener {
        fun onFavoriteInfoLoaded(favorite: Favorite, station: BikeStation)
    }

}
