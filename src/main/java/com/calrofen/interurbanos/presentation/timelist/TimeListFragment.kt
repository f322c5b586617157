/*
 * Shows real-time departures and scheduled times for one stop. onCreate resolves the stop and its
 * TransportStyle from the navigation arguments and builds the repository, adapters and menu
 * controller. onCreateOptionsMenu then styles the header and attaches the adapter, and starts the
 * fetches unless one is already running or data is present. Results go through onTimeListReceived
 * and applyTimeList into adapter section 0, and through onScheduleReceived and applySchedules into
 * section 1. Four AtomicBoolean flags shared by the callbacks decide the message shown, the
 * stop-not-found handling and when refresh and menu actions come back.
 */
package com.calrofen.interurbanos.presentation.timelist

import app.timelist.adapter.ScheduleAdapter
import app.timelist.adapter.ServiceTimes
import app.timelist.adapter.TimeListAdapter
import app.timelist.adapter.TimelineItemAnimator
import app.consent.AdHost
import app.consent.AdHostLocator
import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import app.analytics2.AudienceCounter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import banner.IncidentBannerPresenter
import storage.UserCache
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.data.model.TimeList
import com.calrofen.interurbanos.data.model.TimeScheduleList
import com.calrofen.interurbanos.data.network.pojo.RequestMode
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.map.MapFragment
import com.calrofen.interurbanos.presentation.routes.input.RouteDirectionsInputFragment
import com.calrofen.interurbanos.presentation.timelist.error.TimeListError
import com.calrofen.interurbanos.presentation.timelist.error.TimeListNetworkError
import com.calrofen.interurbanos.presentation.timetable.dynamic.input.ScheduledJourneysInputFragment
import com.calrofen.interurbanos.view.BannerMessageView
import com.wefika.flowlayout.FlowLayout
import app.analytics3.RouteAccessEvent
import app.analytics3.ScheduledJourneyAccessEvent
import favorites.FavoriteStore
import java.io.FileNotFoundException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.timelist.TimeListMenuController
import banner.BannerMessage
import banner.BannerPresenter
import timelist.TimelistMessage
import remoteconfig.RemoteConfig
import remoteconfig.TransportConfig
import transport.style.StyleRegistry
import transport.style.TransportStyle
import app.theme.isDarkTheme
import app.timetable.TimetableRepository
import app.common.BaseFragment
import app.common.AppBarConfig
import app.common.navigateIfExists

/**
 * Listens for incident banners through showBanner and for menu actions through openRoute, openMap,
 * openScheduledJourneys and refresh, which the TimeListMenuController calls.
 */
class TimeListFragment :
    BaseFragment(),
    BannerPresenter.BannerListener,
    TimeListMenuController.TimeListMenuListener {

    companion object {

        /**
         * Packs the stop code and the style ids into the arguments that resolveStop reads, so both
         * key strings must match there exactly. Navigation is skipped when the time list screen is
         * already the current destination, which stops a second copy from being stacked.
         */
        fun navigateToTimeList(navController: NavController, stopCode: String?, vararg styles: Int) {
            val arguments = Bundle()
            arguments.putString("KEY_ARGUMENT_STOP_CODE", stopCode)
            arguments.putIntArray("KEY_ARGUMENT_SUGEGSTED_STYLES", styles)
            val currentDestination = navController.currentDestination
            // A null current destination counts as being somewhere else, so navigation goes ahead.
            if (currentDestination == null || currentDestination.id != R.id.timeListScreen) {
                navController.navigateIfExists(
                    R.id.action_to_timeList,
                    arguments
                )
            }
        }
    }

    /**
     * Null until resolveStop finds or builds one; code after onCreate uses it with !!. A stop
     * without a name marks a stop missing from the local database, and a stop returned by the
     * server later replaces it.
     */
    private var stop: Stop? = null
    /**
     * Filled by showStopInfo and read by expandServices and collapseServices; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var services: Array<String>
    /**
     * Assigned only in resolveStop; it drives time grouping, colours, menu items and whether a
     * schedule is fetched (isHighlighted).
     */
    private lateinit var style: TransportStyle
    private var favoriteStore: FavoriteStore? = null
    private var menuController: TimeListMenuController? = null
    private var styleRegistry = StyleRegistry()
    private var transportConfig: TransportConfig? = null
    private var timetableRepository: TimetableRepository? = null
    private var bannerPresenter: IncidentBannerPresenter? = null
    private var adapter: TimeListAdapter? = null
    private var scheduleAdapter: ScheduleAdapter? = null
    private var adHost: AdHost? = null
    private val remoteConfig: RemoteConfig = RemoteConfig()
    private var audienceCounter: AudienceCounter? = null
    /**
     * The two InProgress flags are true while a request is outstanding, and onCreateOptionsMenu
     * reads them so it does not start duplicates. The two Fetched flags mean an answer came back
     * (success, error or failure), not that it held usable data; swipeToRefresh clears them.
     */
    private var fetchInProgress = AtomicBoolean(false)
    private var timeListFetched = AtomicBoolean(false)
    private var scheduleFetchInProgress = AtomicBoolean(false)
    private var scheduleFetched = AtomicBoolean(false)

    override fun getLayoutId(): Int {
        return R.layout.fragment_timelist
    }

    @Synchronized
    private fun onScheduleReceived(timeScheduleList: TimeScheduleList) {
        // Once the time list has answered, a schedule without a stop is final: an unnamed local
        // stop gets the dialog, a named one a schedule error. If the time list is still pending,
        // an empty schedule only shows the empty message when no service times are shown either.
        if (timeListFetched.get()) {
            if (timeScheduleList.busStop == null) {
                if (stop!!.name.isNullOrEmpty()) {
                    ErrorLogger.log("TimeList", "Received stop null, NO stop present in database")
                    showStopNotFoundDialog()
                } else {
                    ErrorLogger.log("TimeList", "Received stop null, stop present in database")
                    showScheduleError()
                }
                return
            }
        } else if (timeScheduleList.times.isNullOrEmpty() &&
            adapter != null &&
            adapter!!.countServiceTimes() == 0
        ) {
            showScheduleEmpty()
            return
        }
        // Falls through to here for every case not returned above. For example, a pending time
        // list with a non-empty schedule and a null busStop skips the stop swap and goes straight
        // to applySchedules.
        if (timeScheduleList.busStop != null && stop!!.name.isNullOrEmpty()) {
            ErrorLogger.log("TimeList", "Using remote stop object (Stop NOT in local database)")
            stop = timeScheduleList.busStop
            showStopInfo()
        }
        // applySchedules checks for empty times again and then recomputes the menu actions.
        applySchedules(timeScheduleList)
    }

    // Sections: 0 = time list, 1 = schedules
    @Synchronized
    private fun showTimeListLoading() {
        // Called only from loadSchedulesIfIdle, 2000 ms after fetches start, while the time list
        // has still not answered.
        adapter?.updateMessage(0, TimelistMessage.LOADING_BETTER_LOCATION)
    }

    /**
     * Fills section 0 from a non-empty time list, or shows the no-realtimes message. The incident
     * banner is requested for the stop in both cases.
     */
    @Synchronized
    private fun applyTimeList(timeList: TimeList) {
        if (timeList.times != null && timeList.times.isNotEmpty()) {
            // Display list of times
            if (adapter != null) {
                // The style's grouper turns the flat time list into per-service rows before they
                // reach the adapter.
                val serviceTimes: List<ServiceTimes> =
                    style.createTimeGrouper().groupTimes(timeList)
                adapter!!.setServiceTimes(serviceTimes)
            }
            val recyclerView = view?.findViewById<RecyclerView>(R.id.time_list)
            recyclerView?.visibility = View.VISIBLE

            // Display native ad
            if (transportConfig != null && transportConfig!!.isEnabled()) {
                // Asks for one native ad. The host progress is hidden when ads arrive or loading
                // fails; a successful answer with no ads leaves it unchanged.
                adHost?.loadAd(
                    1,
                    object : AdHost.AdLoadListener {
                        override fun onAdsLoaded(nativeAds: List<Any>) {
                            if (nativeAds.isNotEmpty()) {
                                host.hideProgress()
                                adapter?.addNativeAds(nativeAds)
                            }
                        }

                        override fun onAdsFailed() {
                            host.hideProgress()
                        }
                    }
                )
            }
        } else {
            showTimeListEmpty()
        }
        if (bannerPresenter != null) {
            bannerPresenter!!.showForStop(style.typeCode, stop!!.code)
        }
    }

    @Synchronized
    private fun showTimeListNetworkError() {
        adapter?.updateMessage(0, TimelistMessage.NO_CONNECTION)
    }

    @Synchronized
    private fun showTimeListEmpty() {
        adapter?.updateMessage(0, TimelistMessage.NO_REALTIMES_AVAILABLE)
    }

    @Synchronized
    private fun showStopNotFoundMessage() {
        // Returns early when the fragment is detached or being removed, so no message or view
        // change is made.
        if (!isAdded) {
            return
        }
        if (isRemoving) {
            return
        }
        adapter?.updateMessage(0, TimelistMessage.ERROR_PROVIDER)
        // The header switches to stop-not-found only for an unnamed stop, and for highlighted
        // styles only after the schedule has answered. Example: highlighted style with the
        // schedule still pending gives only the section 0 message, because the schedule may still
        // supply the stop.
        if (stop!!.name.isNullOrEmpty() &&
            (
                !style.isHighlighted || scheduleFetched.get()
                )
        ) {
            requireView().findViewById<View>(R.id.service_text_progressbar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.service_view_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.service_view_text).text =
                getString(R.string.stop_not_found)
        }
    }

    @Synchronized
    private fun applySchedules(timeScheduleList: TimeScheduleList) {
        // A null or empty list shows the empty message in section 1; either way the menu actions
        // are recomputed.
        if (timeScheduleList.times == null || timeScheduleList.times.isEmpty()) {
            ErrorLogger.log("TimeList", "Time schedules empty")
            showScheduleEmpty()
        } else {
            adapter?.setScheduleTimes(timeScheduleList.times)
        }
        updateActionButtons()
    }

    @Synchronized
    private fun showScheduleError() {
        adapter?.updateMessage(1, TimelistMessage.ERROR)
        // The header shows stop-not-found only when the stop is unnamed and the time list has also
        // answered, so both sources have failed to name it.
        if (stop!!.name.isNullOrEmpty() && timeListFetched.get()) {
            requireView().findViewById<View>(R.id.service_text_progressbar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.service_view_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.service_view_text).text =
                getString(R.string.stop_not_found)
        }
    }

    @Synchronized
    private fun showScheduleNetworkError() {
        adapter?.updateMessage(1, TimelistMessage.NO_CONNECTION)
    }

    @Synchronized
    private fun showScheduleEmpty() {
        adapter?.updateMessage(1, TimelistMessage.NO_SCHEDULED_TIMES_AVAILABLE)
    }

    /**
     * Shared by the swipe gesture and the menu refresh. Swipe is disabled first, and both Fetched
     * flags are cleared so enableSwipeRefresh and updateActionButtons wait for fresh answers. The
     * swipe spinner is stopped at once because section messages show progress instead.
     */
    private fun swipeToRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = false
        ErrorLogger.log("TimeList", "Swiped refresh")
        timeListFetched.set(false)
        scheduleFetched.set(false)
        adapter?.insertScheduleMessage()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
            false
        // Uses the "refresh" request mode, where the first load in onCreateOptionsMenu uses
        // "normal".
        fetchTimeList(RequestMode("refresh"))
        // Only highlighted styles have a schedule to fetch. The delayed check shows the loading
        // message if the time list is still unanswered after 2000 ms; lifecycleScope cancels it
        // when the lifecycle is destroyed.
        if (style.isHighlighted) {
            fetchTimeSchedules()
            lifecycleScope.launch {
                delay(2000)
                loadSchedulesIfIdle()
            }
        }
    }

    /**
     * Swipe-to-refresh and the refresh action come back only when the time list has answered and,
     * for highlighted styles, the schedule too. This stops a second refresh from overlapping a
     * running one.
     */
    private fun enableSwipeRefresh() {
        if (!timeListFetched.get()) {
            return
        }
        if (style.isHighlighted && !scheduleFetched.get()) {
            return
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = true
        menuController?.enableRefresh()
    }

    /**
     * Only enables actions and never disables them. Favorite and map need an answer (the time
     * list, or for highlighted styles the schedule) plus a non-empty name or latitude. Refresh
     * also needs the schedule answer for highlighted styles. Scheduled journeys and route depend
     * only on style flags.
     */
    private fun updateActionButtons() {
        if (timeListFetched.get()) {
            if (stop!!.name != null && stop!!.name!!.isNotEmpty()) {
                menuController?.enableFavorite()
            }
            if (stop!!.latitude != null && stop!!.latitude!!.isNotEmpty()) {
                menuController?.enableMap()
            }
            if (!style.isHighlighted || scheduleFetched.get()) {
                menuController?.enableRefresh()
            }
        } else if (style.isHighlighted && scheduleFetched.get()) {
            if (stop!!.name != null && stop!!.name!!.isNotEmpty()) {
                menuController?.enableFavorite()
            }
            if (stop!!.latitude != null && stop!!.latitude!!.isNotEmpty()) {
                menuController?.enableMap()
            }
        }
        // These two checks run on every call whatever the fetch state, so the actions are
        // available as soon as the menu is bound.
        if (style.isCompatible) {
            menuController?.enableScheduledJourneys()
        }
        if (style.isDisabled) {
            menuController?.enableRoute()
        }
    }

    /**
     * An unnamed stop shows only the header spinner while a remote stop is awaited. A named stop
     * is bound to the menu controller and its name, code and service chips are drawn.
     */
    private fun showStopInfo() {
        if (stop!!.name.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.service_view_text).visibility = View.GONE
            requireView().findViewById<View>(R.id.service_view_code).visibility = View.GONE
            requireView().findViewById<View>(R.id.service_text_progressbar).visibility = View.VISIBLE
        } else {
            menuController?.bindStop(stop!!)

            // Set service views
            requireView().findViewById<View>(R.id.service_view_text).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.service_view_code).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.service_text_progressbar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.service_view_text).text =
                stop!!.name
            // The stop code is written only for road-based styles; otherwise the code view keeps
            // whatever text it already has.
            if (style.isRoadBased) {
                (requireView().findViewById<View>(R.id.service_view_code) as TextView).text =
                    style.normalizeName(stop!!.code)
            }

            // Add services
            requireView().findViewById<FlowLayout>(R.id.service_flow_layout)?.removeAllViews()
            // Splits on runs of whitespace or commas, so "1, 2 3" gives ["1", "2", "3"].
            // TextUtils.split returns an empty array for an empty string, which draws no chips.
            services = TextUtils.split(stop!!.lines, "(\\s|,)+")
            // With more than four services, chips for indices 0 to 4 (five chips) and a "..." chip
            // are shown, and tapping the card expands the rest. Example: 7 services show five
            // chips plus "...", and expansion adds the remaining two.
            if (services.size > 4) {
                for (i in 0..4) {
                    requireView().findViewById<FlowLayout>(R.id.service_flow_layout)?.addView(
                        createServiceView(
                            services[i]
                        )
                    )
                }
                requireView().findViewById<FlowLayout>(R.id.service_flow_layout)?.addView(
                    createServiceView(
                        "..."
                    )
                )
                requireView().findViewById<ImageView>(R.id.expand_services_icon)?.visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.timelist_info_block)?.setOnClickListener { expandServices() }
            } else {
                for (service in services) {
                    requireView().findViewById<FlowLayout>(R.id.service_flow_layout)?.addView(
                        createServiceView(service)
                    )
                }
            }
        }
    }

    // Make controls, colours, etc match current transport type
    private fun applyStyleColors() {
        (requireView().findViewById<View>(R.id.timelist_info_block) as CardView).setCardBackgroundColor(
            resources
                .getColor(style.backgroundColor)
        )
        (requireView().findViewById<View>(R.id.transport_icon) as ImageView).setImageResource(
            style.iconRes
        )
        (requireView().findViewById<View>(R.id.flow_layout_root_container) as CardView).setCardBackgroundColor(
            resources.getColor(style.backgroundColor)
        )
        // Tints the transport icon's background with the style's accentColor10 through a
        // DrawableCompat wrapper.
        DrawableCompat.setTint(
            DrawableCompat.wrap(
                (requireView().findViewById<View>(R.id.transport_icon) as ImageView).background
            ),
            resources.getColor(style.accentColor10)
        )
        (requireView().findViewById<View>(R.id.service_text_progressbar) as ProgressBar).indeterminateDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ResourcesCompat.getColor(resources, style.primaryColor, null),
                BlendModeCompat.SRC_ATOP
            )
        // The same colour is passed three times, so the refresh spinner cycles through one colour.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setColorSchemeResources(
            style.primaryColor,
            style.primaryColor,
            style.primaryColor
        )
        // Swipe and menu refresh start disabled; enableSwipeRefresh turns them on once the
        // required answers have arrived.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = false
        menuController?.disableRefresh()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener { swipeToRefresh() }
    }

    @Synchronized
    private fun loadSchedulesIfIdle() {
        // Only shows a loading message in section 0 when the time list has not answered; it starts
        // no request.
        if (!timeListFetched.get()) {
            showTimeListLoading()
        }
    }

    /**
     * Undoes expandServices by removing one trailing chip for each service past the fifth, then
     * adds "..." back. It relies on the expanded chips being the last children. Example: 7
     * services gives 7 children, two are removed to leave 5, and "..." makes 6.
     */
    private fun collapseServices() {
        requireView().findViewById<CardView>(R.id.timelist_info_block)
            .setOnClickListener { expandServices() }
        requireView().findViewById<ImageView>(R.id.expand_services_icon)
            .setImageResource(R.drawable.ic_expand_more)
        for (i in 5 until services.size) {
            requireView().findViewById<FlowLayout>(R.id.service_flow_layout).removeViewAt(
                requireView().findViewById<FlowLayout>(
                    R.id.service_flow_layout
                ).childCount - 1
            )
        }
        requireView().findViewById<FlowLayout>(R.id.service_flow_layout).addView(createServiceView("..."))
    }

    /**
     * Removes the trailing "..." chip, then appends services from index 5 on. The click listeners
     * swap between expand and collapse, so each runs only from the opposite state.
     */
    private fun expandServices() {
        requireView().findViewById<FlowLayout>(R.id.service_flow_layout).removeViewAt(
            requireView().findViewById<FlowLayout>(
                R.id.service_flow_layout
            ).childCount - 1
        )
        requireView().findViewById<ImageView>(R.id.expand_services_icon)
            .setImageResource(R.drawable.ic_expand_less)
        requireView().findViewById<CardView>(R.id.timelist_info_block)
            .setOnClickListener { collapseServices() }
        for (i in 5 until services.size) {
            requireView().findViewById<FlowLayout>(R.id.service_flow_layout).addView(createServiceView(services[i]))
        }
    }

    /**
     * Builds one rounded chip whose text, stroke and fill colours the style picks for that service
     * name.
     */
    private fun createServiceView(service: String): TextView {
        val serviceText = TextView(context)
        val layoutParams = FlowLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.rightMargin = resources.getDimensionPixelSize(
            R.dimen.timelist_info_block_service_text_margin_right
        )
        layoutParams.topMargin = resources.getDimensionPixelSize(
            R.dimen.timelist_info_block_service_text_margin_top
        )
        serviceText.layoutParams = layoutParams
        serviceText.minWidth =
            resources.getDimensionPixelSize(R.dimen.timelist_info_block_service_text_width)
        serviceText.text = service
        serviceText.setTextColor(ResourcesCompat.getColor(resources, style.getTextColor(service), null))
        val gradientDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.bg_service_item_new, null) as GradientDrawable
        // Drawables from one resource share state. mutate() gives this chip its own copy, so
        // setStroke and setColor don't recolour the other chips.
        gradientDrawable.mutate()
        // The stroke width of 2 is in pixels.
        gradientDrawable.setStroke(
            2,
            ResourcesCompat.getColor(resources, style.getServiceColor(service), null)
        )
        gradientDrawable.setColor(ResourcesCompat.getColor(resources, style.getBackgroundColor(service), null))
        serviceText.background = gradientDrawable
        serviceText.gravity = Gravity.CENTER
        serviceText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            serviceText.resources.getDimension(R.dimen.timelist_service_text_size)
        )
        return serviceText
    }

    /**
     * Without arguments, stop stays null and style is never assigned, and onCreate then shows the
     * not-found dialog. With arguments, the repository searches the local data for the code,
     * guided by the suggested styles. The styles array must be present, or !! throws.
     */
    private fun resolveStop() {
        val stopCode: String?
        val suggestedStyles: IntArray?
        var localStop: Stop?
        if (arguments != null) {
            stopCode = requireArguments().getString("KEY_ARGUMENT_STOP_CODE")
            suggestedStyles = requireArguments().getIntArray("KEY_ARGUMENT_SUGEGSTED_STYLES")
            localStop = timetableRepository!!.findStop(stopCode, *suggestedStyles!!)
        } else {
            stopCode = ""
            suggestedStyles = null
            localStop = null
        }
        if (localStop != null) {
            ErrorLogger.log("TimeList", "Stop $stopCode found in database")
            style = styleRegistry.getStyle(localStop.style)
        } else if ("" != stopCode && suggestedStyles != null) {
            ErrorLogger.log("TimeList", "Stop $stopCode NOT found in database")
            style = styleRegistry.getStyle(suggestedStyles[0])
            localStop = Stop(null, null, null, null, stopCode, style.typeCode)
            ErrorLogger.report(StopNotFoundError(stopCode))
        }
        if (localStop != null) {
            this.stop = localStop
        }
    }

    @Synchronized
    private fun clearAdapter() {
        // Used by the schedule onError path for codes 200 and 201 when the stop-not-found dialog
        // is not shown.
        adapter?.clearAfterLastHeader()
    }

    /**
     * The three callbacks share one pattern: clear the in-progress flag and mark the schedule
     * answered before the lifecycle check, so the flags stay correct even when the UI is left
     * alone. Then refresh controls, stop the swipe spinner and show the outcome.
     */
    private fun fetchTimeSchedules() {
        ErrorLogger.log("TimeList", "Loding time schedules")
        scheduleFetchInProgress.set(true)
        timetableRepository?.fetchTimeSchedule(
            style.typeCode,
            stop!!.code,
            object : TimetableRepository.TimeScheduleCallback {
                override fun onSuccess(timeScheduleList: TimeScheduleList) {
                    scheduleFetchInProgress.set(false)
                    scheduleFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Time schedules received")
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                        false
                    onScheduleReceived(timeScheduleList)
                }

                override fun onError(error: Int) {
                    scheduleFetchInProgress.set(false)
                    scheduleFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Time schedules error $error")
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                        false
                    // Codes other than 200 and 201 show a schedule error. For 200 or 201, an
                    // answered time list with a null stop name gives the dialog; otherwise the
                    // adapter is cleared. Example: 201 while the time list is still pending calls
                    // clearAdapter.
                    if (error != 200 && error != 201) {
                        showScheduleError()
                    } else if (timeListFetched.get() && stop?.name == null) {
                        showStopNotFoundDialog()
                    } else {
                        clearAdapter()
                    }
                }

                override fun onFailure(cause: Throwable?) {
                    scheduleFetchInProgress.set(false)
                    scheduleFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Time schedules network error")
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                        false
                    // With no schedules shown, a failure shows the empty message; the
                    // no-connection message appears only when earlier schedules are already on
                    // screen.
                    if (adapter != null && adapter!!.countTimeSchedules() == 0) {
                        showScheduleEmpty()
                    } else {
                        showScheduleNetworkError()
                    }
                }
            }
        )
    }

    /**
     * Returns without touching any flag when the view is gone or the fragment is being removed.
     * Otherwise swipe and all menu items stay disabled until a callback runs enableSwipeRefresh
     * and updateActionButtons.
     */
    private fun fetchTimeList(requestMode: RequestMode) {
        if (view == null) {
            return
        }
        if (isRemoving) {
            return
        }
        fetchInProgress.set(true)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isEnabled = false
        menuController?.disableMenuItems()
        ErrorLogger.log("TimeList", "Fetching times ...")
        timetableRepository?.fetchTimeList(
            style.typeCode,
            stop!!.code,
            requestMode,
            object : TimetableRepository.TimeListCallback {
                // Unlike the other callbacks, success does not reset the swipe spinner here;
                // swipeToRefresh has already stopped it.
                override fun onSuccess(timeList: TimeList) {
                    fetchInProgress.set(false)
                    timeListFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Fetching time list success")
                    onTimeListReceived(timeList)
                }

                override fun onError(error: Int) {
                    fetchInProgress.set(false)
                    timeListFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Fetching time list error:$error")
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                        false
                    // Any error code is shown as stop-not-found in section 0 and reported with the
                    // style label, the stop code and the code received.
                    showStopNotFoundMessage()
                    ErrorLogger.report(TimeListError(getString(style.labelRes), stop!!.code, error))
                }

                override fun onFailure(cause: Throwable?) {
                    fetchInProgress.set(false)
                    timeListFetched.set(true)
                    if (!isAdded || isRemoving) {
                        return
                    }
                    enableSwipeRefresh()
                    updateActionButtons()
                    ErrorLogger.log("TimeList", "Fetching time list network error:" + cause?.message)
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                        false
                    // A missing resource or a timeout counts as stop-not-found; every other cause,
                    // including a null one, shows the no-connection message.
                    if (cause is FileNotFoundException || cause is SocketTimeoutException) {
                        showStopNotFoundMessage()
                    } else {
                        showTimeListNetworkError()
                    }
                    ErrorLogger.report(TimeListNetworkError(getString(style.labelRes), stop!!.code, cause))
                }
            }
        )
    }

    /**
     * Hides the header spinner and drops the options menu, then shows a dialog whose button
     * triggers back navigation. onCreate can call it before a view exists, which is why the view
     * lookup uses a safe call.
     */
    private fun showStopNotFoundDialog() {
        if (!isAdded) {
            return
        }
        if (isRemoving) {
            return
        }
        view?.findViewById<ProgressBar>(R.id.service_text_progressbar)?.visibility =
            View.GONE
        ErrorLogger.log("TimeList", "Displaying stop not found")
        setHasOptionsMenu(false)
        showMessageDialog(R.string.stop_not_found) { _, _ -> activity?.onBackPressed() }
    }

    @Synchronized
    private fun onTimeListReceived(timeList: TimeList) {
        // Any non-zero error on the result is shown as stop-not-found before the stop itself is
        // looked at.
        if (timeList.error != 0) {
            showStopNotFoundMessage()
            return
        }
        if (timeList.stop == null) {
            // Here only a null name counts as unknown; an empty name takes the named branch. For
            // highlighted styles the dialog waits for the schedule answer, because the schedule
            // may still supply the stop; until then the empty message is shown.
            if (stop!!.name == null) {
                ErrorLogger.log("TimeList", "Received stop null, NO stop present in database")
                if (style.isHighlighted) {
                    if (scheduleFetched.get()) {
                        showStopNotFoundDialog()
                    } else {
                        showTimeListEmpty()
                    }
                } else {
                    showStopNotFoundDialog()
                }
            } else {
                ErrorLogger.log("TimeList", "Received stop null, stop present in database")
                showStopNotFoundMessage()
            }
            return
        }
        // The server's stop replaces the placeholder, the header is redrawn and the menu is
        // recomputed, since name and latitude now exist.
        if (stop!!.name == null) {
            ErrorLogger.log("TimeList", "Using remote stop object (Stop NOT in local database)")
            stop = timeList.stop
            showStopInfo()
            updateActionButtons()
        }
        // Passes the stop to favoriteStore.addStop on every successful time list, before the times
        // are applied.
        favoriteStore?.addStop(stop!!)
        applyTimeList(timeList)
    }

    /**
     * Uses a light status bar unless the dark theme is active; when detached from a context it
     * falls back to light.
     */
    override fun isLightStatusBar(): Boolean {
        val context = context
        if (context != null) {
            return !context.isDarkTheme()
        }
        return true
    }

    /**
     * Opens route input for the stop with all of the style's type codes and logs the access with
     * the transport segmentation name.
     */
    override fun openRoute() {
        host.hideProgress()
        RouteDirectionsInputFragment.navigate(
            (activity as MainActivity).navController,
            stop!!,
            *style.typeCodes.toIntArray()
        )
        Analytics.logEvent(
            RouteAccessEvent(
                AnalyticsEvent.ScreenType.time_list,
                style.transportSegmentationName
            )
        )
    }

    override fun openMap() {
        host.hideProgress()
        MapFragment.navigateToStop(
            (activity as MainActivity).navController,
            stop!!
        )
    }

    /**
     * Collaborators are built from the application's network client before resolveStop runs. When
     * no stop results, the dialog is shown and style, adapter, banner presenter and menu
     * controller stay unset, which is why later code reaches them through null checks. Everything
     * after the return needs style, so resolveStop must come first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application as InterurbanosApplication
        val client = app.networkClient
        timetableRepository = TimetableRepository(client, requireContext().contentResolver, UserCache(requireContext()))
        adHost = AdHostLocator.createAdHost(requireContext())
        favoriteStore = FavoriteStore(requireContext().contentResolver)
        audienceCounter = AudienceCounter(requireContext())
        ErrorLogger.log("TimeList", "Open")
        resolveStop()
        if (stop == null) {
            showStopNotFoundDialog()
            return
        }
        transportConfig = remoteConfig.getTransportConfig(style.remoteConfigName)
        bannerPresenter = IncidentBannerPresenter(requireContext(), client, host, style, this)
        adapter = TimeListAdapter(style, adHost!!)
        scheduleAdapter = ScheduleAdapter()
        setHasOptionsMenu(true)
        // All menu items start disabled; updateActionButtons and enableSwipeRefresh turn them on
        // as answers arrive.
        menuController = TimeListMenuController(this, style, favoriteStore, this).also { it.disableMenuItems() }
        audienceCounter?.recordUsage(style)
    }

    /**
     * View setup and the first fetch live here, so they run each time the options menu is created,
     * and requireView needs the view to exist by then. The menu is bound before
     * updateActionButtons so its enable calls have items to act on.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.time_list, menu)
        menuController?.bindMenu(menu)
        updateActionButtons()
        if (stop != null) {
            // Basic setup
            applyStyleColors()
            showStopInfo()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.time_list)
            recyclerView.adapter = adapter
            recyclerView.itemAnimator = TimelineItemAnimator(requireContext(), style)

            // Fetch data
            if (adapter != null) {
                // Skip fetching while a request is running or data is already loaded
                if (fetchInProgress.get() || scheduleFetchInProgress.get()) {
                    enableSwipeRefresh()
                    return
                } else if (adapter!!.countServiceTimes() != 0) {
                    enableSwipeRefresh()
                    return
                } else if (adapter!!.countTimeSchedules() != 0) {
                    enableSwipeRefresh()
                    return
                }
            }
            fetchTimeList(RequestMode("normal"))
            if (style.isHighlighted) {
                fetchTimeSchedules()
            }
            // After 2000 ms, shows the loading message if the time list is still unanswered;
            // lifecycleScope cancels this when the lifecycle is destroyed.
            lifecycleScope.launch {
                delay(2000)
                loadSchedulesIfIdle()
            }
        }
    }

    /**
     * The menu controller gets the first chance at the item; anything it does not handle goes to
     * the base fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (menuController != null &&
            menuController!!.onMenuItemSelected(item)
        ) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens scheduled journeys input for the stop with every type code of the style and logs the
     * access.
     */
    override fun openScheduledJourneys() {
        host.hideProgress()
        ScheduledJourneysInputFragment.open(
            (activity as MainActivity).navController,
            stop!!,
            *style.typeCodes.toIntArray()
        )
        Analytics.logEvent(
            ScheduledJourneyAccessEvent(
                AnalyticsEvent.ScreenType.time_list,
                style.transportSegmentationName
            )
        )
    }

    /**
     * Menu refresh hides the host progress and then follows the same path as the swipe gesture.
     */
    override fun refresh() {
        host.hideProgress()
        swipeToRefresh()
    }

    override fun showBanner(bannerMessage: BannerMessage?) {
        // A null message is ignored, so a banner already shown stays visible.
        if (bannerMessage != null) {
            view?.findViewById<BannerMessageView>(R.id.banner_message)
                ?.bind(bannerMessage)
            view?.findViewById<BannerMessageView>(R.id.banner_message)
                ?.show()
        }
    }

    /**
     * The screen has no toolbar title and no transport header; the stop header in the layout takes
     * their place.
     */
    override fun getToolbarTitle(): String {
        return ""
    }

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun getTransportHeader(): AppBarConfig? {
        return null
    }

    override fun getScreenName(): String {
        return "time_list"
    }
}
