/*
 * Shows a searchable list of services read from a content provider, filtered by the typed name
 * and, when the fragment arguments carry style ids, by those ids. onCreate reads the id list and
 * picks the display style from it. Each text change restarts loader 0 with the query in a Bundle.
 * onCreateLoader turns that into a URI, selection and sort order, and onLoadFinished shows or
 * hides the empty view and binds the cursor through a subclass-built adapter. serviceIds is shared
 * by the loader and the filter builder, so it has to be set in onCreate before any load runs.
 */
package com.calrofen.interurbanos.presentation.searchbyline

import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.cursor.CursorAdapterBase
import database.DatabaseContract
import database.FilteredDatabaseContract
import app.ui.search.AutocompleteFragment
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle

abstract class AbstractSearchServiceAutocompleteFragment : AutocompleteFragment<Cursor>() {

    /**
     * Assigned only in onCreate when the fragment has arguments, so reading it from a subclass in
     * any other case fails as an uninitialized lateinit.
     */
    protected lateinit var style: TransportStyle
    private var styleResolver: StyleProvider = StyleRegistry()

    private var adapter: CursorAdapterBase<*>? = null

    /**
     * Null or empty means the results are not filtered by style id.
     */
    private var serviceIds: ArrayList<Int>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_autocomplete
    }

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun isLightStatusBar(): Boolean =
        if (context == null) {
            true
        } else !requireContext().isDarkTheme()

    /**
     * Joins the ids with commas into an IN clause on ZSTYLE, so [3, 7] gives " ZSTYLE IN (3,7)".
     * With no ids it returns an empty string, which leaves the selection with no id filter.
     */
    private fun buildServiceIdsFilter(): String {
        if (serviceIds == null || serviceIds.isNullOrEmpty()) {
            return ""
        } else {
            val ids = StringBuilder()
            var separator = ""
            for (id in serviceIds!!) {
                ids.append(separator)
                ids.append(id)
                separator = ","
            }
            return String.format(" %s IN (%s)", "ZSTYLE", ids)
        }
    }

    /**
     * Every finished load builds a new adapter rather than swapping the cursor, so the adapter
     * field always holds the one bound last, which is the one onLoaderReset clears.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        if (data.count == 0) {
            requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
        }
        val newAdapter = createAdapter(data)
        adapter = newAdapter
        setRecyclerAdapter(newAdapter)
    }

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {
        var uri = DatabaseContract.ServicesTable.CONTENT_URI
        // The loop ORs the rail flag of every id, so one rail-based style is enough to switch the
        // query to the filtered services table.
        if (serviceIds != null && !serviceIds.isNullOrEmpty()) {
            // If any of the styles shown is rail based then query the filtered services
            var includesRail = false
            for (serviceId in serviceIds!!) {
                includesRail = styleResolver.getStyle(serviceId).isRailBased || includesRail
            }
            if (includesRail) {
                uri = FilteredDatabaseContract.ServicesTable.CONTENT_URI
            }
        }

        val queryText = bundle?.getString(KEY_LOADER_QUERY_STRING)
        val selection: String
        val selectionArgs: Array<String>?
        if (queryText != null) {
            if (serviceIds == null || serviceIds.isNullOrEmpty()) {
                selection = "ZSERVICENAME LIKE ?"
            } else {
                selection = "ZSERVICENAME LIKE ? AND " + buildServiceIdsFilter()
            }
            selectionArgs = arrayOf("%$queryText%")
        } else {
            // With no typed text only the id filter applies, and with no ids as well the selection
            // is empty and every row is returned.
            selectionArgs = null
            selection = buildServiceIdsFilter()
        }

        // Naturally sort a field with numbers at the beginning and not others
        val naturalNameOrder =
            "CASE WHEN ZSERVICENAME GLOB '[0-9]*' THEN CAST(ZSERVICENAME AS INT) ELSE ZSERVICENAME END;"

        // A null projection returns every column, which leaves column choice to the subclass
        // adapter.
        return CursorLoader(
            requireActivity(),
            uri!!,
            null,
            selection,
            selectionArgs,
            naturalNameOrder
        )
    }

    /**
     * Detaches the cursor from the adapter so the loader can release it while the list no longer
     * reads from it.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.swapCursor(null)
    }

    /**
     * Stores the query under the same key that onCreateLoader reads it back from.
     */
    private fun createQueryArgs(query: String): Bundle {
        val args = Bundle()
        args.putString(KEY_LOADER_QUERY_STRING, query)
        return args
    }

    /**
     * The parameter is the saved state. The fragment's own arguments are read through
     * this.arguments, and when they carry no ids the style falls back to getStyle(-1); otherwise
     * the first id decides it.
     */
    override fun onCreate(arguments: Bundle?) {
        super.onCreate(arguments)

        if (this.arguments != null) {
            serviceIds = requireArguments().getIntegerArrayList(KEY_ARGUMENT_SERVICE_IDS)

            styleResolver = StyleRegistry()
            style = if (serviceIds == null || serviceIds.isNullOrEmpty()) {
                styleResolver.getStyle(-1)
            } else {
                styleResolver.getStyle(serviceIds!![0])
            }
            ErrorLogger.log(
                "AbstractSearchServiceAutocompleteFragment",
                "Open Service search for styles " + serviceIds
            )
        }
    }

    /**
     * Clears the search field each time the fragment resumes, so a user who returns to this screen
     * starts from an empty query.
     */
    override fun onResume() {
        super.onResume()
        getAutocompleteEditText()?.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getAutocompleteEditText()?.hint = getString(R.string.hint_service_name)
        val emptyView = view.findViewById<TextView>(R.id.emptyText)
        emptyView?.text = getString(R.string.autocomplete_service_not_found)
    }

    /**
     * restartLoader drops the current loader 0 and builds a new one through onCreateLoader, so
     * every text change runs a fresh query.
     */
    override fun onQueryChanged(newText: String) {
        LoaderManager.getInstance(this)
            .restartLoader(0, createQueryArgs(newText), this)
    }

    /**
     * Called on every finished load with the new cursor, and the result becomes the list's
     * adapter.
     */
    protected abstract fun createAdapter(data: Cursor): CursorAdapterBase<*>

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Direction codes passed on to the next screen: 1 for inbound, 2 for outbound.
     */
    internal enum class Direction constructor(val value: Int) {
        INBOUND(1), OUTBOUND(2);
    }

    companion object {
        const val KEY_ARGUMENT_SERVICE_IDS = "KEY_ARGUMENT_SERVICE_IDS"
        const val KEY_LOADER_QUERY_STRING = "KEY_LOADER_QUERY_STRING"
    }
}
