/*
 * Shows a searchable list of stops for the transport service ids passed in the fragment arguments,
 * styled by the TransportStyle of the first id. onCreate reads the ids and resolves the style, and
 * onViewCreated reveals the search views and applies the style's colours and actions. Each query
 * change restarts loader 0, whose CursorLoader filters the stop autocomplete table by name and by
 * ZSTYLE. Each finished load builds a new adapter whose stop selection leads to the time list.
 * View lookups go through viewCache, which is emptied in onDestroyView.
 */
package com.calrofen.interurbanos.presentation.transportdetail

import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import app.autocomplete2.StopAutocompleteAdapter
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.widget.ImageViewCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.search.AutocompleteFragment
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import com.calrofen.interurbanos.presentation.transportdetail.view.TransportDetailButton
import app.common.AppBarConfig
import app.common.navigateIfExists
import app.analytics3.TimeListAccessEvent
import androidx.navigation.NavController
import database.StopContract
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle
import app.theme.isDarkTheme
import app.util.KeyboardUtils
import util.QueryUtils

class StopListTransportDetailFragment :
    AutocompleteFragment<Cursor>() {
    /**
     * Stays null until onCreate finds arguments; buildSelection and onCreate dereference it with
     * !!, so the fragment must be opened with the ids bundle that navigateToDetail builds.
     */
    private var serviceIds: List<Int>? = null
    private var styleResolver: StyleProvider = StyleRegistry()

    /**
     * Only assigned in onCreate when arguments exist, and every style-based getter and action
     * below reads it.
     */
    private lateinit var style: TransportStyle

    private var stopAdapter: StopAutocompleteAdapter? = null
    /**
     * Maps view ids to views from the current view hierarchy. It must be cleared when that
     * hierarchy is destroyed, or a recreated view would be served the old views.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> =
        LinkedHashMap()

    /**
     * Concatenates the ids directly into SQL, for example ids [3, 7] give "( ZSTYLE = 3 OR ZSTYLE
     * = 7)". This is ANDed with the name filter in onCreateLoader.
     */
    private fun buildSelection(): String {
        var selection = "("
        for (i in serviceIds!!.indices) {
            selection += " ZSTYLE = " + serviceIds!![i]
            if (i < serviceIds!!.size - 1) {
                selection += " OR"
            }
        }
        selection += ")"
        return selection
    }

    private fun createQueryBundle(queryString: String): Bundle {
        val bundle = Bundle()
        bundle.putString(ARG_QUERY_STRING, queryString)
        return bundle
    }

    override fun onQueryChanged(newText: String) {
        // Reusing id 0 with restartLoader replaces the previous query's loader, so only the latest
        // text drives the results delivered to onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(0, createQueryBundle(newText), this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var uri = StopContract.StopAutocompleteTable.CONTENT_URI_ALL_EDINBURGH
        // Any rail-based service switches the query to the other stop table
        serviceIds?.isNotEmpty()?.let {
            if (it) {
                var hasRailServices = false;
                // The loop does not stop early; a single rail-based id among many is enough to
                // select the UK table.
                for (serviceId in serviceIds!!) {
                    if (styleResolver.getStyle(serviceId).isRailBased) {
                        hasRailServices = true;
                    }
                }
                if (hasRailServices) {
                    uri = StopContract.StopAutocompleteTable.CONTENT_URI_ALL_UK
                }
            }
        }
        val queryString = args?.getString(ARG_QUERY_STRING)
        var selection: String
        val selectionArgs: Array<String>?
        if (queryString != null) {
            // ZNAME is lowercased before the GLOB match, and the pattern wraps the escaped text in
            // * wildcards so it matches anywhere in the name, for example "leith" becomes
            // "*leith*".
            selection = "(lower(ZNAME) GLOB ?) AND ${buildSelection()}"
            selectionArgs = arrayOf("*" + QueryUtils.escape(queryString) + "*")
        } else {
            // With no query text, every stop belonging to the given service ids is listed.
            selection = buildSelection();
            selectionArgs = null
        }
        // Rows come back ordered by ZNAME.
        return CursorLoader(
            requireActivity(),
            uri, null, selection, selectionArgs, "ZNAME"
        )
    }

    override fun onLoadFinished(
        loader: Loader<Cursor>,
        data: Cursor?
    ) {
        // Assumes the loader always delivers a cursor. A zero-row result shows emptyView and any
        // other result hides it.
        if (data!!.count == 0) {
            (findCachedViewById(R.id.emptyView) as FrameLayout).visibility = View.VISIBLE
        } else {
            (findCachedViewById(R.id.emptyView) as FrameLayout).visibility = View.GONE
        }
        // A fresh adapter is created for every load instead of swapping the cursor into the
        // existing one, and it is installed only after the selection listener is attached.
        stopAdapter = StopAutocompleteAdapter(requireContext(), data)
        stopAdapter!!.setOnStopSelected { stop ->
            ErrorLogger.log(
                "StopListTransportDetail",
                "Open timelist transport: ${getString(style.title)} code: ${stop.code}"
            )
            KeyboardUtils.hideKeyboard(context, getAutocompleteEditText())
            Analytics.logEvent(TimeListAccessEvent(AnalyticsEvent.ScreenType.stop_search, stop.code))
            // Navigates with the selected stop's own style, not this fragment's style, so a stop
            // served by a different service id opens with its matching style.
            TimeListFragment.navigateToTimeList(
                NavHostFragment.findNavController(this),
                stop.code,
                stop.style
            )
        }
        setRecyclerAdapter(stopAdapter)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the reference to the cursor the loader is about to close.
        stopAdapter?.swapCursor(null)
    }

    override fun getTransportHeader(): AppBarConfig? {
        return style.createBadge()
    }

    override fun getToolbarTitle(): String {
        return resources.getString(style.labelRes)
    }

    override fun getScreenName(): String =
        "stop_list"

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_transport_detail
    }

    override fun isLightStatusBar(): Boolean {
        // A dark theme gives a dark status bar. With no context attached, it falls back to a light
        // status bar.
        return context?.let {
            !it.isDarkTheme()
        } ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            serviceIds =
                requireArguments().getIntegerArrayList(KEY_ARGUMENT_SERVICE_IDS)
            styleResolver = StyleRegistry()
            style = styleResolver.getStyle(serviceIds!![0])
            ErrorLogger.log("StopListTransportDetail", "Open for ${getString(style.title)}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedViewById(R.id.searchContainer) as RelativeLayout).visibility = View.VISIBLE
        (findCachedViewById(R.id.autocompleteRecyclerView) as RecyclerView).visibility = View.VISIBLE

        applyStyleToViews()
    }

    /**
     * Icons are white in the dark theme, otherwise they use the style's primary colour.
     */
    private fun getIconColor(): Int {
        return if (context != null && requireContext().isDarkTheme()
        ) {
            Color.WHITE
        } else {
            resources.getColor(style.primaryColor)
        }
    }

    /**
     * The dark theme uses the lighter accentColor10 tint and the light theme uses accentColor15.
     */
    private val buttonBackground: Int
        private get() = if (context != null && requireContext().isDarkTheme()
        ) {
            resources.getColor(style.accentColor10)
        } else {
            resources.getColor(style.accentColor15)
        }

    private fun applyStyleToViews() {
        //Base style
        (findCachedViewById(R.id.stopsLabel) as TextView?)
            ?.apply { backgroundTintList = ResourcesCompat.getColorStateList(requireContext().resources, style.accentColor15, null)}
        (findCachedViewById(R.id.transportMenuLabel) as TextView?)
            ?.apply { backgroundTintList = ResourcesCompat.getColorStateList(requireContext().resources, style.accentColor15, null)}

        //Extra buttons
        val extraActions = style.extraActions
        // A style without extra actions hides the whole menu card.
        if (extraActions == null) {
            (findCachedViewById(R.id.transportMenuCard) as CardView).visibility = View.GONE
        } else {
            val host = findCachedViewById(R.id.transportMenu) as LinearLayout
            // Every child of transportMenu is cast to TransportDetailButton, and the child at
            // index i shows action i. With 4 buttons and 2 actions, children 2 and 3 are hidden.
            host.children.forEach { item ->
                val button = item as TransportDetailButton
                val index = host.indexOfChild(item)
                if(index > extraActions.size - 1) {
                    button.visibility = View.GONE
                } else {
                    button.setIcon(extraActions[index].icon)
                    button.setTitle(extraActions[index].title)
                    button.setBackgroundColors(buttonBackground)
                    button.setIconColor(getIconColor())
                    // Requires the host activity to be MainActivity with a non-null navigation
                    // controller; otherwise the cast or the !! throws.
                    button.setOnClickListener(extraActions[index].createClickListener((activity as MainActivity).getNavigationController()!!))
                }
            }
        }

        //Menu actions
        val menuActions = style.menuActions
        // Only the first menu action is shown, through the single menuIcon.
        if(menuActions != null) {
            val menuIcon = findCachedViewById(R.id.menuIcon) as ImageView
            menuIcon.setImageResource(menuActions[0].icon)
            ImageViewCompat.setImageTintList(menuIcon, ColorStateList.valueOf(getIconColor()))
            menuIcon.visibility = View.VISIBLE
            menuIcon.setOnClickListener(menuActions[0].createClickListener((activity as MainActivity).getNavigationController()!!))
        }
    }

    /**
     * The first lookup searches the view tree and stores the hit. A miss is not cached and returns
     * null, so a later call after the view exists searches again.
     */
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            cache[id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that cached views from the destroyed hierarchy are not reused by the
        // next onViewCreated.
        clearViewCache()
    }

    companion object {
        private const val KEY_ARGUMENT_SERVICE_IDS = "KEY_ARGUMENT_SERVICE_IDS"
        private const val ARG_QUERY_STRING = "KEY_LOADER_QUERY_STRING"
        /**
         * Does nothing when navController is null. Otherwise it packs the ids under the key that
         * onCreate reads back.
         */
        fun navigateToDetail(
            navController: NavController?,
            servicesIds: ArrayList<Int>
        ) {
            if (navController != null) {
                val args = Bundle()
                args.putIntegerArrayList(
                    KEY_ARGUMENT_SERVICE_IDS,
                    servicesIds
                )
                navController.navigateIfExists(
                    R.id.actionToStopListTransportDetail,
                    args
                )
            }
        }
    }
}
