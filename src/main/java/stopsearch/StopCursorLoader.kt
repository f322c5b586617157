/*
 * Searches the stops content provider by name, optionally limited to stop styles. search packs the
 * query and the constructor's style filter into a Bundle and starts the loader. LoaderManager then
 * calls back through StopSearchWatcher into createLoader, and the finished cursor goes back to the
 * watcher's onCursorReady. Subclasses decide what happens when the style filter changes.
 */
package stopsearch

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore
import remoteconfig.RemoteConfig
import database.StopContract
import transport.style.StyleProvider
import transport.style.StyleRegistry
import util.QueryUtils

abstract class StopCursorLoader(
    private val controller: StopSearchWatcher,
    private val contentResolver: ContentResolver,
    private val loaderId: Int,
    private val styleFilter: IntArray?,
    private val loaderManager: LoaderManager
) {

    private val favoritesStore = ContentFavoritesStore(contentResolver)
    private val remoteConfig = RemoteConfig()
    private val styleProvider: StyleProvider = StyleRegistry()

    protected fun getFavoritesStore() = favoritesStore

    protected fun getRemoteConfig() = remoteConfig

    fun createLoader(context: Context, id: Int, args: Bundle?): Loader<Cursor>? {

        // Only this handler's loader id, with arguments, gets a loader.
        if (args == null || id != loaderId) {
            return null
        }

        var contentUri = StopContract.Stops.URI
        val nameFilter = args.getString(KEY_LOADER_SEARCH)
        val styleFilter = args.getIntArray(KEY_LOADER_STYLE_FILTER)

        val projection = arrayOf("Z_PK as _id", "ZNAME", "ZCODSTOP", "ZLATITUDE", "ZLONGITUDE", "ZADDRESS", "ZSTYLE", "ZCODLINES")
        var nameSelection = "(lower(ZNAME) GLOB ?)"
        // The sanitized filter is wrapped in '*' wildcards so it matches anywhere in the
        // lowercased name.
        var nameSelectionArgs = arrayOf("*" + QueryUtils.sanitize(nameFilter) + "*")

        if (styleFilter != null) {
            var anyRail = false
            // Any rail-based style in the filter switches the whole query to the filtered URI,
            // including the filter's non-rail styles.
            styleFilter.forEach {
                anyRail = styleProvider.getStyle(it).isRailBased() || anyRail
            }
            // Rail-based styles are read from the filtered stops table
            if (anyRail) {
                contentUri = StopContract.Stops.FILTERED_URI
            }
            // Example: filter [1, 3] yields "(lower(ZNAME) GLOB ?) AND (? =ZSTYLE OR ? =ZSTYLE)"
            // with arguments [pattern, "1", "3"].
            var stylesSelectionStr = " AND ("
            styleFilter.indices.forEach {
                if (it != 0) {
                    stylesSelectionStr += " OR "
                }
                stylesSelectionStr += "? =ZSTYLE"
            }
            stylesSelectionStr += ")"
            nameSelection += stylesSelectionStr
            nameSelectionArgs = nameSelectionArgs + styleFilter.map { style -> style.toString() }.toTypedArray()
        }

        // Results are sorted by ZNAME.
        return CursorLoader(context, contentUri,
                projection,
                nameSelection,
                nameSelectionArgs,
                "ZNAME")
    }

    fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // Cursors from other loaders are ignored.
        if (loader.id == loaderId) {
            controller.onCursorReady(data)
        }
    }

    abstract fun onStyleFilterChanged(styles: IntArray?)

    fun search(query: String?, callbacks: LoaderManager.LoaderCallbacks<Cursor>) {
        val args = Bundle()
        args.putString(KEY_LOADER_SEARCH, query)
        args.putIntArray(KEY_LOADER_STYLE_FILTER, styleFilter)

        // initLoader would reuse an existing loader and ignore the new arguments, so later
        // searches restart it instead.
        if (loaderManager.getLoader<Cursor>(loaderId) == null) {
            loaderManager.initLoader(loaderId, args, callbacks)
        } else {
            loaderManager.restartLoader(loaderId, args, callbacks)
        }
    }

    companion object {
        private const val KEY_LOADER_SEARCH = "KEY_LOADER_SEARCH"
        private const val KEY_LOADER_STYLE_FILTER = "KEY_LOADER_STYLE_FILTER"
    }
}
