/*
 * Lists the tract rows of one service in one direction from TractUris.CONTENT_URI and filters them
 * by name as the user types. navigateToSearchTract packs the service and direction into arguments,
 * onCreate copies them into fields and resolves the TransportStyle, and onCreateLoader turns those
 * fields plus an optional query string into the SQL selection. Each onQueryChanged restarts loader
 * 0 with the new text, and onLoadFinished builds a new TractCursorAdapter whose selection listener
 * opens the time list for the chosen tract's codStop. The options menu offers the static timetable
 * only when a schedule code was passed in.
 */
package com.calrofen.interurbanos.presentation.timetables

import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import app.ui.search.AutocompleteFragment
import app.common.AppBarConfig
import app.common.navigateIfExists
import app.analytics3.TimeListAccessEvent
import app.theme.isDarkTheme
import app.search.TractCursorAdapter

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Service
import com.calrofen.interurbanos.data.model.Tract
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import com.calrofen.interurbanos.presentation.timetable.statics.StaticTimetableFragment

import provider.DataContract.TractUris

import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle
import transport.style.TransportStyle.Direction

import app.util.KeyboardUtils
import util.QueryUtils

class SearchTractAutocompleteFragment : AutocompleteFragment<Cursor>() {

    private var styleResolver: StyleProvider = StyleRegistry()
    /**
     * Null until onCreate resolves it from serviceStyle; the selection listener dereferences it
     * with !!, so loads must not finish before onCreate.
     */
    private var style: TransportStyle? = null
    private var adapter: TractCursorAdapter? = null

    private var serviceName: String? = null
    private var serviceText: String? = null
    /**
     * Bound, as a string, into both loader selections; it stays 0 until onCreate reads the
     * arguments.
     */
    private var serviceId: Int = 0
    private var serviceIdf: String? = null
    private var origin: String? = null
    private var destination: String? = null

    /**
     * Raw direction code from the arguments: it filters ZDIRECTION in the loader and is mapped to
     * a Direction for the timetable action.
     */
    private var direction: Int = 0
    private var serviceStyle: Int = 0
    private var scheduleCode: String? = null
    private var scheduleMenuItem: MenuItem? = null

    override fun isLightStatusBar(): Boolean = context?.let { !it.isDarkTheme() } ?: true

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // An empty cursor shows the noResultsView overlay, and any later non-empty result hides it
        // again.
        if (data.count == 0) {
            requireView().findViewById<FrameLayout>(R.id.noResultsView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.noResultsView).visibility = View.GONE
        }
        // A new adapter wraps each finished cursor, and setRecyclerAdapter below swaps it in place
        // of the previous one.
        adapter = requireContext().let { TractCursorAdapter(it, data, style) }
        adapter?.setOnTractSelectedListener { tract: Tract ->
            TimeListFragment.navigateToTimeList(
                NavHostFragment.findNavController(this@SearchTractAutocompleteFragment),
                tract.codStop,
                style!!.typeCode
            )
            ErrorLogger.log("SearchTractAutocomplete", "Open stops list from service $serviceName to stop: ${tract.codStop}")
            Analytics.logEvent(
                TimeListAccessEvent(
                    AnalyticsEvent.ScreenType.tract_search,
                    tract.codStop,
                )
            )
            // The keyboard is hidden after navigation has been requested, so it does not stay open
            // over the time list.
            KeyboardUtils.hideKeyboard(requireContext(), getAutocompleteEditText())
        }
        setRecyclerAdapter(adapter)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The key matches the one written by buildQueryArgs; no bundle or no key means the
        // unfiltered first load.
        val queryString = args?.getString(
            "KEY_LOADER_QUERY_STRING"
        )
        val uri = TractUris.CONTENT_URI
        // The selection refers to ZSERVICE.Z_PK, so the tract key is table-qualified and aliased
        // back to a plain Z_PK column name.
        val projection = arrayOf(
            "ZTRACT.Z_PK AS Z_PK",
            "ZDIRECTION",
            "ZORDER",
            "ZCODSTOP",
            "ZNAME",
            "ZCODLINES"
        )
        return if (queryString == null) {
            // Without a query, every tract of the service and direction is returned in ZORDER
            // sequence.
            val selection = "ZSERVICE.Z_PK = ? AND ZDIRECTION = ? "
            val selectionArgs = arrayOf(serviceId.toString(), direction.toString())
            val sortOrder = "ZORDER"
            CursorLoader(
                requireActivity(), uri, projection, selection,
                selectionArgs, sortOrder
            )
        } else {
            val orderBy = "ZORDER, ZNAME"
            // GLOB is case-sensitive, so the column is lowercased before matching, and the pattern
            // is wrapped in * for a substring match. For example, a normalized query abc becomes
            // *abc* and matches any ZNAME whose lowercase form contains abc. ZNAME breaks ties
            // when two rows share a ZORDER.
            val selection = "ZSERVICE.Z_PK = ? AND ZDIRECTION = ? " +
                    "AND (lower(ZNAME) GLOB ?)"
            val selectionArgs = arrayOf(
                serviceId.toString(),
                direction.toString(),
                "*" + QueryUtils.normalize(queryString) + "*"
            )
            CursorLoader(
                requireActivity(), uri, projection, selection,
                selectionArgs, orderBy
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written by navigateToSearchTract. A missing int reads as 0 and
        // a missing string as null, and requireArguments throws if the fragment has no arguments
        // at all.
        requireArguments().run {
            serviceStyle = getInt("KEY_SERVICE_STYLE")
            serviceName = getString("KEY_SERVICE_NAME")
            serviceText = getString("KEY_SERVICE_TEXT")
            serviceId = getInt("KEY_SERVICE_ID")
            serviceIdf = getString("KEY_SERVICE_IDF")
            origin = getString("KEY_SERVICE_ORIGIN")
            destination = getString("KEY_SERVICE_DESTINATION")
            styleResolver = StyleRegistry()
            style = styleResolver.getStyle(serviceStyle)
            direction = getInt("KEY_TRACT_DIRECTION")
            scheduleCode = getString("KEY_SCHEDULE_CODE")
        }
        ErrorLogger.log(
            "SearchTractAutocomplete", String.format(
                "Open search stop by track for service:%s serviceId:%d style:%d", serviceName, serviceId, serviceStyle
            )
        )
        // Without this call, onCreateOptionsMenu is never invoked and the schedule action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tract_list, menu)
        scheduleMenuItem = menu.findItem(R.id.action_schedule)
        // A null or empty schedule code hides the item entirely instead of showing it disabled.
        if (!scheduleCode.isNullOrEmpty()) {
            scheduleMenuItem?.isEnabled = true
        } else {
            scheduleMenuItem?.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_schedule -> {
                // The Service is rebuilt from the argument fields; serviceText is not part of it.
                val service = Service(
                        serviceId,
                        serviceName,
                        serviceStyle,
                        serviceIdf,
                        origin,
                        destination,
                        scheduleCode
                )
                // The tract direction code: 1 maps to INBOUND, 2 and any other value to OUTBOUND.
                val direction = when (this.direction) {
                    1 -> Direction.INBOUND
                    2 -> Direction.OUTBOUND
                    else -> Direction.OUTBOUND
                }
                StaticTimetableFragment.openTimetable(
                    (activity as MainActivity).navController,
                    service,
                    direction,
                )
            }
                else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the schedule item as handled; every other id is delegated to the
        // superclass.
        return true
    }

    override fun onResume() {
        super.onResume()
        // The search text is cleared every time the screen resumes, including on return from the
        // time list.
        getAutocompleteEditText()?.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.noResultsText)?.text = getString(
            R.string.autocomplete_stop_not_found
        )
    }

    override fun getTransportHeader(): AppBarConfig? = null

    override fun getLayoutId(): Int = R.layout.fragment_search_autocomplete

    override fun onQueryChanged(query: String) {
        // Restarting loader id 0 discards any load still running for the previous text and queries
        // again with the new bundle.
        LoaderManager.getInstance(this).restartLoader(0, buildQueryArgs(query), this)
    }

    override fun getScreenName() = "tract_search"

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Passing null drops the adapter's reference to the cursor the loader is about to release.
        adapter?.swapCursor(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getStatusBarColor(): Int = R.color.window_background

    private fun buildQueryArgs(queryText: String): Bundle {
        return Bundle().apply {
            putString("KEY_LOADER_QUERY_STRING", queryText)
        }
    }

    companion object {

        /**
         * Does nothing when navHost is null. KEY_SERVICE_TEXT is the destination text chosen for
         * the given direction.
         */
        fun navigateToSearchTract(navHost: NavController?, service: Service, direction: Int) {
            val args = Bundle().apply {
                putInt("KEY_SERVICE_STYLE", service.style)
                putString("KEY_SERVICE_NAME", service.name)
                putString("KEY_SERVICE_TEXT", service.getDestinationTextByDirection(direction))
                putInt("KEY_SERVICE_ID", service.serviceId)
                putString("KEY_SERVICE_IDF", service.serviceIdf)
                putInt("KEY_TRACT_DIRECTION", direction)
                putString("KEY_SCHEDULE_CODE", service.scheduleCode)
                putString("KEY_SERVICE_ORIGIN", service.origin)
                putString("KEY_SERVICE_DESTINATION", service.destination)
            }
            navHost?.navigateIfExists(R.id.action_searchService_to_searchTract, args)
        }

    }
}
