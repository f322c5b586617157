/*
 * Watches the search field and drives stop searches. It registers itself as the field's text
 * listener on construction, turns each non-empty text into a search on the cursor handler, and
 * hands loader callbacks to that handler. Subclasses must set the handler with setCursorHandler
 * before text changes have any effect.
 */
package stopsearch

import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.calrofen.interurbanos.data.model.Stop

abstract class StopSearchWatcher(
        private val searchView: EditText,
        private val styleFilter: IntArray?,
        private val onStopSelected: ((Stop) -> Unit)?
) : LoaderManager.LoaderCallbacks<Cursor>, TextWatcher {

    private var cursorHandler: StopCursorLoader? = null

    init {
        searchView.addTextChangedListener(this)
    }

    protected fun getOnStopSelected() = onStopSelected

    protected fun setCursorHandler(cursorHandler: StopCursorLoader?) {
        this.cursorHandler = cursorHandler
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Needs a handler that returns a loader for this id, or the !! throws
        // NullPointerException.
        return cursorHandler?.createLoader(searchView.context, id, args)!!
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        cursorHandler?.onLoadFinished(loader, data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    open fun onCursorReady(cursor: Cursor) {
        cursor.moveToFirst()
    }

    protected fun getSearchView() = searchView

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (charSequence != null) {
                // Cleared text asks the handler to reapply the style filter instead of searching.
                if (charSequence.isEmpty()) {
                    cursorHandler?.onStyleFilterChanged(styleFilter)
                } else {
                    cursorHandler?.search(charSequence.toString(), this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(editable: Editable?) {
    }

}
