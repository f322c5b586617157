/*
 * A StopCursorLoader subclass that answers a style filter change by building a plain list rather
 * than a query. It pushes that list to the controller's showStops. Recent stops come as Stop
 * objects from the favourites store. Popular stops come from remote config as id and style pairs
 * and are resolved through a StopDao on the same content resolver.
 */
package stopsearch3

import com.calrofen.edinburghbustimes.R
import database.StopDao
import stopsearch.StopCursorLoader
import stopsearch2.StopSuggestionsHeader

class SuggestionsLoader(
    private val controller: StopSearchController,
    contentResolver: android.content.ContentResolver,
    loaderId: Int,
    styles: IntArray?,
    loaderManager: androidx.loader.app.LoaderManager
) : StopCursorLoader(
    controller,
    contentResolver,
    loaderId,
    styles,
    loaderManager
) {
    /**
     * This is used only to resolve the popular stop pairs into stop objects.
     */
    private val stopDao: StopDao = StopDao(contentResolver)

    /**
     * Rebuilds the suggestions as recent stops, then popular stops, each under its own header. A
     * null styles means no filter.
     */
    override fun onStyleFilterChanged(styles: IntArray?) {
        val items = arrayListOf<Any>()
        val cachedStops = getFavoritesStore().getStops().filter {
            value -> styles == null || styles.contains(value.style)
        }

        // A header is added only when its section has at least one entry. For example, with styles
        // [2] and no cached stop of style 2, no recent header appears, and an empty result on both
        // sides yields an empty list.
        if (cachedStops.isNotEmpty()) {
            items.add(StopSuggestionsHeader(R.string.label_stop_suggestions_header_recent))
        }
        items.addAll(cachedStops)

        val popularStops = getRemoteConfig().getMostPopularStops().filter {
            styles == null || styles.contains(it.second)
        }

        if (popularStops.isNotEmpty()) {
            items.add(StopSuggestionsHeader(R.string.label_stop_suggestions_header_most_popular))
        }

        for (pair in popularStops) {
            val stopId = pair.first
            val stopStyle = pair.second
            // Each pair is looked up one by one, in remote config order, and whatever findStop
            // returns is added as is.
            items.add(stopDao.findStop(stopId, stopStyle))
        }

        // The result reaches the screen through showStops, not through the cursor path of
        // onCursorReady.
        controller.showStops(items)
    }
}
