/*
 * Shows the scheduled journeys between two stops for one transport type and search time, themed by
 * that type's style. onCreate reads the arguments, builds the JourneyRepository and looks up both
 * stops; onViewCreated then themes the views, fills in the stop names and starts loadJourneys.
 * loadJourneys switches to a loading state and disables the refresh item, then calls
 * searchJourneys with a callback. The callback moves the screen into one of four states (journey
 * list, no journeys, load error, network error) and turns refresh back on. The refresh menu item
 * and the swap button each reload, and the companion builds the argument bundle with the same keys
 * onCreate reads.
 */
package com.calrofen.interurbanos.presentation.timetable.dynamic

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import ui.journey.JourneyAdapter
import app.analytics2.Analytics
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.analytics3.DynamicTimetableEvent
import androidx.navigation.NavController
import app.net.Callback
import data.repository.JourneyRepository
import app.theme.isDarkTheme
import transport.style.StyleRegistry
import transport.style.TransportStyle

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.data.model.journey.JourneyList
import com.calrofen.interurbanos.data.model.journey.JourneysType
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import com.calrofen.interurbanos.error.ErrorLogger

import java.util.Calendar

class ScheduledJourneysFragment : BaseFragment() {
    /**
     * Read from the arguments, or 0 when there are none; used to pick the style and as the type
     * for findStop and searchJourneys.
     */
    private var transportType = 0
    /**
     * Null when there are no arguments or when findStop finds no stop for the code; loadJourneys
     * starts no search while either stop is null.
     */
    private var originStop: Stop? = null
    private var destinationStop: Stop? = null
    /**
     * Assigned only in onCreate when arguments exist, so the fragment needs arguments before
     * configureViews or any other style reader runs.
     */
    private lateinit var style: TransportStyle

    private var journeyRepository: JourneyRepository? = null
    /**
     * Held by the fragment rather than the view, so it outlives a rebuilt view and showJourneys
     * reuses it.
     */
    private var journeyAdapter: JourneyAdapter? = null

    /**
     * Null until onCreateOptionsMenu runs, hence the safe calls when a load starts before the menu
     * exists.
     */
    private var refreshItem: MenuItem? = null
    /**
     * The time searched for: set from the arguments' millis and passed to every searchJourneys
     * call, refreshes and swaps included.
     */
    private val calendar = Calendar.getInstance()
    private val styleResolver = StyleRegistry()

    /**
     * A null stop leaves its TextView with whatever text it already had.
     */
    private fun updateStopNames() {
        originStop?.let {
            requireView().findViewById<TextView>(R.id.originStopName).text = it.name
        }
        destinationStop?.let {
            requireView().findViewById<TextView>(R.id.destinationStopName).text = it.name
        }
    }

    private fun configureViews() {
        val res = requireContext().resources
        // Resolved once here and reused for the header, the column icons and the stop markers.
        val primaryColor = ResourcesCompat.getColor(res, style.primaryColor, null)
        requireView().findViewById<View>(R.id.headerBackground).setBackgroundColor(primaryColor)

        requireView().findViewById<CardView>(R.id.backButton)
            .setCardBackgroundColor(res.getColor(styleColor))
        requireView().findViewById<CardView>(R.id.backButton)
            .setOnClickListener { onBackClicked(it) }

        val indeterminateDrawable =
            requireView().findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable
        indeterminateDrawable
            .setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ResourcesCompat.getColor(res, style.primaryColor, null),
                    BlendModeCompat.SRC_ATOP
                )
            )

        val backgroundDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_list_header, null)
        val wrappedDrawable = backgroundDrawable?.let { DrawableCompat.wrap(it) }

        // The cast requires bg_list_header to resolve to a non-null GradientDrawable; a null from
        // getDrawable fails this cast.
        val gd = wrappedDrawable as GradientDrawable
        // Mutating gives this drawable its own state, so the stroke and colour set below do not
        // reach other drawables loaded from the same resource.
        gd.mutate()
        // The width is 1 raw pixel, whereas the marker stroke below is converted from dp.
        gd.setStroke(1, ResourcesCompat.getColor(res, style.accentColor15, null))
        gd.setColor(ResourcesCompat.getColor(res, style.accentColor6, null))

        requireView().findViewById<LinearLayout>(R.id.listHeader)
            .background = gd

        requireView().findViewById<ImageView>(R.id.firstColumnIcon)
            .setImageTintList(ColorStateList.valueOf(primaryColor))
        requireView().findViewById<ImageView>(R.id.secondColumnIcon)
            .setImageTintList(ColorStateList.valueOf(primaryColor))
        requireView().findViewById<ImageView>(R.id.thirdColumnIcon)
            .setImageTintList(ColorStateList.valueOf(primaryColor))

        val markerBackgroundDrawable =
            ResourcesCompat.getDrawable(res, R.drawable.route_line_indicator_end, null)
        val wrappedMarker = markerBackgroundDrawable?.let { DrawableCompat.wrap(it) }
        val markerGd = wrappedMarker as GradientDrawable
        markerGd.mutate()
        // 2dp becomes pixels through the display density, so a density of 3.0 gives a 6px stroke.
        markerGd.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                res.displayMetrics
            ).toInt(), primaryColor
        )
        // Both indicators get the same drawable instance, so a later change to it shows on both.
        requireView().findViewById<FrameLayout>(R.id.originIndicator)
            .background = markerGd
        requireView().findViewById<FrameLayout>(R.id.destinationIndicator)
            .background = markerGd

        requireView().findViewById<ImageView>(R.id.swapStopsButton)
            .setImageTintList(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        res,
                        style.primaryColor,
                        null
                    )
                )
            )
        requireView().findViewById<ImageView>(R.id.swapStopsButton).setOnClickListener {
            reverseStops(it)
        }

        requireView().findViewById<ImageView>(R.id.transportIcon)
            .setImageResource(style.mapIcon)
    }

    /**
     * Computed again on each read: a dark theme gives accentColor15, and a light theme or a null
     * context gives accentColor10.
     */
    private val styleColor: Int
        get() = if (context?.isDarkTheme() == true) {
            style.accentColor15
        } else {
            style.accentColor10
        }

    override fun getLayoutId(): Int =
        R.layout.fragment_scheduled_journeys

    /**
     * Called from onViewCreated, the refresh item and reverseStops; each call resets the screen to
     * its loading state before searching.
     */
    private fun loadJourneys() {
        ErrorLogger.log(
            TAG,
            "Loading route origin: ${originStop?.code} dest: ${destinationStop?.code}"
        )

        // Kept disabled until one of the callbacks below runs, so refresh cannot start a second
        // search while one is pending.
        refreshItem?.isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.messageContainer).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.messageText).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.journeysList).visibility = View.GONE

        // If either stop is null, no search starts, and the progress view and the disabled refresh
        // item stay as just set.
        if (originStop != null && destinationStop != null) {
            journeyRepository?.searchJourneys(
                transportType,
                originStop!!.code,
                destinationStop!!.code,
                calendar,
                object : Callback<JourneyList> {
                    override fun onError(response: ErrorResponse?) {
                        // The result can arrive after the fragment is detached or its view
                        // destroyed; requireView would then throw, so the callback returns without
                        // touching the screen.
                        if (!isAdded || view == null) {
                            return
                        }
                        ErrorLogger.log(TAG, "Load route error ${response?.errorCode}")
                        // onError means the request got an error response; transport failures go
                        // to onFailure and the network message instead.
                        onLoadError()

                        refreshItem?.let { it.isEnabled = true }
                    }

                    override fun onFailure(t: Throwable?) {
                        if (!isAdded || view == null) {
                            return
                        }
                        ErrorLogger.log(TAG, "Load route failure")
                        onNetworkError()

                        refreshItem?.let { it.isEnabled = true }
                    }

                    override fun onSuccess(journeyList: JourneyList) {
                        if (!isAdded || view == null) {
                            return
                        }
                        // The refresh item is re-enabled only after the view shows the new state.
                        onJourneyListLoaded(journeyList)

                        refreshItem?.let { it.isEnabled = true }
                    }
                }
            )
        }
    }

    /**
     * An empty list shows the no-journeys message; otherwise the transfer layout is set up before
     * showJourneys fills the list.
     */
    private fun onJourneyListLoaded(journeyList: JourneyList) {
        ErrorLogger.log(TAG, "JourneyList size received: ${journeyList.journeys.size}")
        if (journeyList.journeys.isEmpty()) {
            showNoJourneys()
        } else {
            // A TRANSFER list shows the transfer stop and the transfer header icon; a direct list
            // hides the stop and puts the layout's icon back, as after a swap from a transfer list.
            if (journeyList.journeysType == JourneysType.TRANSFER) {
                // The lookup uses style.typeCode, not transportType; if no stop is found the name
                // is set to null, which leaves the TextView empty.
                val transferStop = journeyRepository?.findStop(
                    journeyList.stops.transfer.code,
                    style.typeCode
                )
                requireView().findViewById<TextView>(R.id.transferStopName).text = transferStop?.name
                requireView().findViewById<LinearLayout>(R.id.transferContainer).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.firstColumnIcon)
                    .setImageResource(R.drawable.ic_schedule_black)

                requireView().findViewById<ImageView>(R.id.secondColumnIcon)
                    .setImageResource(R.drawable.ic_stop_transfer)
            } else {
                requireView().findViewById<LinearLayout>(R.id.transferContainer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.secondColumnIcon)
                    .setImageResource(R.drawable.ic_schedule_black)
            }
            showJourneys(
                journeyList.journeysType == JourneysType.TRANSFER,
                journeyList
            )
        }
    }

    private fun onLoadError() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.messageContainer).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.messageText).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage)
            .setImageResource(R.drawable.ic_provider_error)
        requireView().findViewById<TextView>(R.id.messageText)
            .setText(R.string.error_loading_generic)
    }

    private fun showJourneys(isTransfer: Boolean, journeyList: JourneyList) {
        // The adapter is built only on the first successful non-empty load, and only that load
        // saves the stops as a favourite. Later loads from a swap, or into a view built again,
        // replace the list and its transfer mode; each load puts the adapter on the view's list.
        if (journeyAdapter == null) {
            journeyAdapter =
                JourneyAdapter(isTransfer, style, journeyList)

            ErrorLogger.log(TAG, "Saving last visited journey")
            // Saves the stops as they are when the first successful non-empty load is handled.
            journeyRepository?.saveFavorite(
                originStop!!,
                originStop!!.lines,
                destinationStop!!,
                destinationStop!!.lines
            )
        } else {
            // Transfer mode is set before the new list so that, after notifyDataSetChanged, every
            // row redraws in the matching mode.
            journeyAdapter!!.transfersEnabled = isTransfer
            journeyAdapter!!.setJourneyList(journeyList)
            journeyAdapter!!.notifyDataSetChanged()
        }
        // Assigned on every load, so a RecyclerView from a rebuilt view gets the retained adapter.
        requireView().findViewById<RecyclerView>(R.id.journeysList)
            .adapter = journeyAdapter

        requireView().findViewById<RelativeLayout>(R.id.messageContainer).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.journeysList).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.listHeader).visibility = View.VISIBLE

        // Scroll to the first journey starting within the next hour
        for (i in journeyList.journeys.indices) {
            // Each startingTime must be "H:mm" or "HH:mm", or the split and toInt fail. Hour and
            // minute go onto today's date, and both calendars are taken from the clock, not from
            // the searched calendar. At 14:20, a 15:05 journey gives a diff of about 45 minutes
            // and is chosen, while 14:20 or earlier gives a diff of zero or less and is skipped.
            // With no match, the list is not scrolled.
            val currentMillis = Calendar.getInstance()
            val referenceMillis = Calendar.getInstance()
            val split = journeyList.journeys[i].startingTime.split(":")
            referenceMillis[Calendar.HOUR_OF_DAY] = split[0].toInt()
            referenceMillis[Calendar.MINUTE] = split[1].toInt()

            val diff = referenceMillis.timeInMillis - currentMillis.timeInMillis
            // 3600000 ms is one hour; the range keeps only times strictly after now and under an
            // hour ahead.
            if (diff in 1L until 3600000L) {
                requireView().findViewById<RecyclerView>(R.id.journeysList).scrollToPosition(i)
                break
            }
        }
    }

    /**
     * Used for onFailure; it differs from onLoadError only in its image and text.
     */
    private fun onNetworkError() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.messageContainer).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.messageText).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage)
            .setImageResource(R.drawable.ic_no_network)
        requireView().findViewById<TextView>(R.id.messageText).setText(R.string.error_network)
    }

    /**
     * Shown for an empty journey list, in the same message layout the error states use.
     */
    private fun showNoJourneys() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.messageContainer).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.messageText).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.messageImage)
            .setImageResource(R.drawable.ic_no_times)
        requireView().findViewById<TextView>(R.id.messageText)
            .setText(R.string.route_message_not_available)
    }

    override fun getTransportHeader(): AppBarConfig {
        // The app bar header is built from the transport style, so style must already be assigned.
        return style.createBadge()
    }

    override fun isLightStatusBar(): Boolean {
        // A light status bar is used unless the theme is dark; a null context also counts as
        // light.
        return context?.isDarkTheme() != true
    }

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The cast requires the host application to be InterurbanosApplication, which supplies the
        // network client.
        val application = requireActivity().application as InterurbanosApplication
        // Built before the arguments are read because findStop below needs it.
        journeyRepository = JourneyRepository(application.networkClient, requireContext().contentResolver)

        if (arguments != null) {
            // Bundle.getInt gives 0 for a missing key, which then selects the style for 0.
            transportType = requireArguments().getInt("KEY_ARGUMENT_TRANSPORT_STYLE")
            style = styleResolver.getStyle(transportType)

            val originCode = requireArguments().getString("KEY_ARGUMENT_ORIGIN_STOP_CODE")
            val destinationCode = requireArguments().getString("KEY_ARGUMENT_DESTINATION_STOP_CODE")

            originStop = journeyRepository?.findStop(originCode, transportType)
            destinationStop =
                journeyRepository?.findStop(destinationCode, transportType)
            // A missing key gives 0 from getLong, which puts the search at the epoch.
            calendar.timeInMillis = requireArguments().getLong("KEY_ARGUMENT_TIME_IN_MILLIS")

            // Logged whenever both codes are present, even if findStop found no stop for them.
            if (originCode != null && destinationCode != null) {
                Analytics.logEvent(
                    DynamicTimetableEvent(
                        originCode,
                        destinationCode,
                        style.transportSegmentationName
                    )
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing first stops earlier items from being duplicated; refreshItem is taken from each
        // newly inflated menu.
        menu.clear()
        inflater.inflate(R.menu.menu_scheduled_journeys, menu)
        refreshItem = menu.findItem(R.id.action_refresh)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_refresh) {
            // Reloads with the current stops and the same search calendar.
            loadJourneys()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configureViews needs style from onCreate, and loadJourneys runs last because it changes
        // the views set up here.
        configureViews()
        updateStopNames()
        loadJourneys()
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    override fun getScreenName(): String {
        return "dynamic_timetable"
    }

    private fun reverseStops(view: View) {
        // Both codes are read before either stop is reassigned. With a stop not found there is
        // nothing to swap.
        val currentDestCode = destinationStop?.code ?: return
        val originCode = originStop?.code ?: return
        // The stops are looked up again by code rather than swapping the objects; a failed lookup
        // leaves a stop null and loadJourneys then starts no search.
        originStop = journeyRepository?.findStop(currentDestCode, transportType)
        destinationStop = journeyRepository?.findStop(originCode, transportType)
        updateStopNames()
        loadJourneys()
    }

    companion object {
        /**
         * Passed to every ErrorLogger.log call in this class.
         */
        private const val TAG = "DynamicTimetableFragment"

        /**
         * Packs the stop codes, transport type and time under the argument keys and passes them
         * with actionToDynamicTimetable to navigateIfExists.
         */
        fun navigateToDynamicTimetable(
            navController: NavController?,
            transportStyle: Int,
            timeInMillis: Long,
            originStopCode: String,
            destinationStopCode: String
        ) {
            // A null navController makes this a no-op. The keys must match those read in onCreate().
            navController?.let {
                val args = Bundle().apply {
                    putInt("KEY_ARGUMENT_TRANSPORT_STYLE", transportStyle)
                    putString("KEY_ARGUMENT_ORIGIN_STOP_CODE", originStopCode)
                    putString("KEY_ARGUMENT_DESTINATION_STOP_CODE", destinationStopCode)
                    putLong("KEY_ARGUMENT_TIME_IN_MILLIS", timeInMillis)
                }
                it.navigateIfExists(
                    R.id.actionToDynamicTimetable,
                    args
                )
            }
        }
    }
}
