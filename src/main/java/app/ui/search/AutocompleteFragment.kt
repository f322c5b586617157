/*
 * Base for search screens: it finds the query field and result list in its view, starts loader 0
 * with itself as the loader callbacks, and forwards each edit of the field to the subclass through
 * onQueryChanged. Subclasses supply the loader and query handling and show results through
 * setRecyclerAdapter. The keyboard is hidden when the user presses Done and when the fragment
 * pauses.
 */
package app.ui.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BaseFragment
import app.util.KeyboardUtils
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.view.ClearableEditText

abstract class AutocompleteFragment<T> :
        BaseFragment(),
        LoaderManager.LoaderCallbacks<T> {

    private var recyclerView: RecyclerView? = null
    private var editText: ClearableEditText? = null

    private fun initSearch(savedInstanceState: Bundle?) {
        // Uses loader id 0 and passes the saved state bundle as loader arguments; initLoader
        // reuses an existing loader with that id across configuration changes.
        LoaderManager.getInstance(this).initLoader(0, savedInstanceState, this)

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // Called on every change with the whole current text, not just the edited span.
                onQueryChanged(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editText!!.clearFocus()
                KeyboardUtils.hideKeyboard(context, editText)
            }
            false
        }
    }

    abstract fun onQueryChanged(query: String)

    override fun onPause() {
        super.onPause()

        editText?.clearFocus()
        KeyboardUtils.hideKeyboard(context, editText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be looked up before initSearch, which attaches listeners to editText; if an
        // id is missing, the ?. calls skip that setup.
        editText = view.findViewById(R.id.autocompleteEditText)
        recyclerView = view.findViewById(R.id.autocompleteRecyclerView)

        initSearch(savedInstanceState)
    }

    protected open fun setRecyclerAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Does nothing if called before onViewCreated or if the list view was not found.
        recyclerView?.adapter = adapter
    }

    protected fun getAutocompleteEditText(): ClearableEditText? {
        return editText
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
