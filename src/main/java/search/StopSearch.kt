/*
 * StopSearchWatcher watches the EditText found under R.id.stopInput inside the view, and the
 * StopCursorLoader set up in init runs the stop queries; each cursor it delivers is wrapped in a
 * new StopSuggestionAdapter on the StopInputView. The selection callback goes both to the watcher
 * and to the view's onStopSelectedListener, so either path reports a chosen stop to the same
 * lambda.
 */
package search

import android.content.ContentResolver
import android.database.Cursor
import android.widget.EditText
import androidx.loader.app.LoaderManager
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import stopsearch.StopCursorLoader
import stopsearch.StopSearchWatcher
import stopsearch.StopSuggestionAdapter

/**
 * Stop suggestions for a StopInputView: the stops whose name contains the typed text (within the
 * given styles) are loaded under loaderId and set as the input's dropdown. onStopSelected runs
 * when the input settles on a stop.
 */
class StopSearch(
    loaderId: Int,
    private val stopInputView: StopInputView,
    contentResolver: ContentResolver,
    loaderManager: LoaderManager,
    styles: IntArray?,
    onStopSelected: ((Stop) -> Unit)?
) : StopSearchWatcher(stopInputView.findViewById<EditText>(R.id.stopInput), styles, onStopSelected) {

    init {
        stopInputView.onStopSelectedListener = onStopSelected
        setCursorHandler(object : StopCursorLoader(this@StopSearch, contentResolver, loaderId, styles, loaderManager) {
            // Nothing is suggested for an empty input.
            override fun onStyleFilterChanged(styles: IntArray?) {}
        })
    }

    override fun onCursorReady(cursor: Cursor) {
        // The watcher's own cursor handling runs before the adapter is replaced.
        super.onCursorReady(cursor)
        stopInputView.setAdapter(StopSuggestionAdapter(getSearchView().context, cursor, getOnStopSelected()))
    }
}
