/*
 * Both helpers are built on the same ContentResolver at construction, and each method passes
 * straight through to one of them.
 */
package repository

import android.content.ContentResolver
import com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore
import com.calrofen.interurbanos.data.model.FavoriteRoute
import com.calrofen.interurbanos.data.model.Stop
import database.StopDao

/**
 * The last visited routes from the favourites provider and the stops they start from.
 */
class FavoriteRoutesRepository(contentResolver: ContentResolver) {
    private val favoritesStore = ContentFavoritesStore(contentResolver)
    private val stopDao = StopDao(contentResolver)

    fun getLastVisited(): List<FavoriteRoute>? = favoritesStore.routes

    /**
     * The styles are spread into StopDao.find as given; passing none gives it an empty array.
     */
    fun findStop(code: String, vararg styles: Int): Stop? = stopDao.find(code, *styles)
}
