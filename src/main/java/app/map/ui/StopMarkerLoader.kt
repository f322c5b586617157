/*
 * Loads the stops inside the visible map bounds from the stop content provider and hands them to
 * the map fragment. loadStops packs the bounds and style filter into a Bundle and starts or
 * restarts a single loader with the given callbacks. createLoader turns those arguments into a
 * CursorLoader with a bounding-box selection. onLoadFinished reads the resulting cursor into Stop
 * objects and passes them to updateStops.
 */
package app.map.ui

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.presentation.map.MapFragment
import database.StopContract
import database.StopDao
import java.util.ArrayList
import map.ViewBounds

class StopMarkerLoader(
        private val mapFragment: MapFragment,
        private val styleIds: IntArray?,
        private val loaderManager: LoaderManager) {

    /**
     * Walks the cursor from its first row; an empty cursor gives an empty list.
     */
    private fun readStops(cursor: Cursor): List<Stop> {
        val stops = ArrayList<Stop>()
        if (cursor.moveToFirst()) {
            do {
                val stop = StopDao.fromCursor(cursor)
                stops.add(stop)
            } while (cursor.moveToNext())
        }

        return stops
    }

    /**
     * Placeholders are bound in this order: south latitude, north latitude, west longitude, east
     * longitude, then one per style id. For example, with two style ids the text ends in AND (?
     * =ZSTYLE OR ? =ZSTYLE).
     */
    private fun buildBoundsQuery(swLongitude: Double, neLongitude: Double): String {
        val selection = StringBuilder()
                .append("(? <= ZLATITUDE AND ZLATITUDE<= ?)")
                .append(" AND ")

        selection.append("(")
        // For example, sw 179 and ne -179 take the else branch and select longitudes of at least
        // 179 or at most -179.
        if (swLongitude <= neLongitude) {
            selection.append("? <= ZLONGITUDE AND ZLONGITUDE <= ?")
        } else {
            // the bounds wrap around the 180th meridian
            selection.append("? <= ZLONGITUDE OR ZLONGITUDE <= ?")
        }
        selection.append(")")

        // A null style array adds no style condition, so stops of every style match.
        styleIds?.let {
            selection.append(" AND (")
            for(i in 0 until it.size) {
                if (i != 0) {
                    selection.append(" OR ")
                }

                selection.append(STYLE_FILTER).append("ZSTYLE")
            }
            selection.append(")")
        }

        return selection.toString()
    }

    private fun buildLoaderArgs(bounds: ViewBounds): Bundle {
        val args = Bundle()

        args.putDouble(KEY_LOADER_SW_LAT, bounds.southwest.latitude)
        args.putDouble(KEY_LOADER_SW_LONG, bounds.southwest.longitude)
        args.putDouble(KEY_LOADER_NE_LAT, bounds.northeast.latitude)
        args.putDouble(KEY_LOADER_NE_LONG, bounds.northeast.longitude)
        args.putIntArray(KEY_LOADER_STYLE, styleIds)

        return args
    }

    fun loadStops(bounds: ViewBounds, callbacks: LoaderManager.LoaderCallbacks<Cursor>) {
        val args = buildLoaderArgs(bounds)
        // restartLoader is used when a loader with this id already exists, so the new bounds
        // replace the old query; initLoader would keep the existing loader and its old arguments.
        val loader = loaderManager.getLoader<Cursor>(LOADER_ID)
        if (loader != null) {
            loaderManager.restartLoader(LOADER_ID,
                    args,
                    callbacks)
        } else {
            loaderManager.initLoader(LOADER_ID,
                    args,
                    callbacks)
        }
    }

    fun createLoader(context: Context?, id: Int, args: Bundle?): Loader<Cursor>? {
        var loader: CursorLoader? = null

        // Any other id, or missing arguments, gives a null loader.
        if (args != null && id == LOADER_ID) {
            val uri = StopContract.Stops.CONTENT_URI

            val swLat = args.getDouble(KEY_LOADER_SW_LAT)
            val swLng = args.getDouble(KEY_LOADER_SW_LONG)
            val neLat = args.getDouble(KEY_LOADER_NE_LAT)
            val neLng = args.getDouble(KEY_LOADER_NE_LONG)
            val selection = buildBoundsQuery(swLng, neLng)
            val styleIds = args.getIntArray(KEY_LOADER_STYLE)
            // Order must match the placeholders produced by buildBoundsQuery.
            var selectionArgs = arrayOf(
                    swLat.toString(), neLat.toString(),
                    swLng.toString(), neLng.toString())

            // The selection's style terms are counted from the styleIds field, while these values
            // come from the Bundle written by buildLoaderArgs from that same field, so the two
            // counts agree.
            if (styleIds != null) {
                val stringIds = ArrayList<String>(styleIds.size)
                for (id in styleIds) {
                    stringIds.add(id.toString())
                }
                selectionArgs = selectionArgs + stringIds.toTypedArray()
            }

            // A null projection returns all columns; rows are sorted by ZNAME.
            loader = CursorLoader(
                    context!!,
                    uri,
                    null,
                    selection,
                    selectionArgs,
                    "ZNAME")
        }

        return loader
    }

    fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (loader.id == LOADER_ID) {
            // The !! makes a non-null cursor a precondition for this loader id.
            val stops = readStops(cursor!!)
            mapFragment.updateStops(stops)
        }
    }

    companion object {
        private val LOADER_ID = 0

        private val KEY_LOADER_SW_LAT = "KEY_LOADER_SW_LAT"
        private val KEY_LOADER_SW_LONG = "KEY_LOADER_SW_LONG"
        private val KEY_LOADER_NE_LAT = "KEY_LOADER_NE_LAT"
        private val KEY_LOADER_NE_LONG = "KEY_LOADER_NE_LONG"
        private val KEY_LOADER_STYLE = "KEY_LOADER_STYLE"

        private val STYLE_FILTER = "? ="
    }

}
