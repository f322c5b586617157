/*
 * Extends the stop search watcher and installs a SuggestionsLoader as its cursor handler, passing
 * itself as the controller. Two paths fill the results list. onCursorReady builds a cursor-backed
 * adapter for query results, and showStops builds a list adapter for suggestion items. Each call
 * replaces the RecyclerView's adapter with a new one, and both send clicks to the watcher's
 * stop-selected callback.
 */
package stopsearch3

import android.database.Cursor
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.interurbanos.data.model.Stop
import stopsearch.StopSearchWatcher
import stopsearch2.StopSearchAdapter as StopSuggestionsAdapter

class StopSearchController(
    loaderId: Int,
    searchView: EditText,
    contentResolver: android.content.ContentResolver,
    loaderManager: androidx.loader.app.LoaderManager,
    styles: IntArray?,
    resultsRecyclerView: RecyclerView,
    onStopSelected: ((Stop) -> Unit)?
) : StopSearchWatcher(
    searchView,
    styles,
    onStopSelected
) {
    private val resultsRecycler: RecyclerView = resultsRecyclerView

    init {
        setCursorHandler(SuggestionsLoader(this, contentResolver, loaderId, styles, loaderManager))
    }

    override fun onCursorReady(cursor: Cursor) {
        // The watcher's own cursor handling runs first, before the list's adapter is swapped.
        super.onCursorReady(cursor)
        val adapter = StopSearchAdapter(getSearchView().context, cursor)
        adapter.setOnStopClickListener(getOnStopSelected())
        resultsRecycler.adapter = adapter
    }

    /**
     * The list holds a mix of header objects and stops, in the order SuggestionsLoader builds it.
     */
    fun showStops(stopArray: ArrayList<Any>) {
        val adapter = StopSuggestionsAdapter()
        adapter.addStops(stopArray)
        adapter.setStopClickListener(getOnStopSelected())
        resultsRecycler.adapter = adapter
    }
}
