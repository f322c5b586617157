/*
 * Collects an origin stop, a destination stop, a date and a time, then opens the dynamic timetable
 * for that choice. onCreate reads the route styles and an optional origin stop code from the
 * arguments, takes the colours from the first style and builds the schedule formatter.
 * onViewCreated then styles the views, wires the stop suggesters, pickers and buttons, lists the
 * last visited journeys and pre-fills the origin. Both pickers write into one shared Calendar; the
 * labels show it, and both the search button and a last-visited tap send its millis onward.
 */
package com.calrofen.interurbanos.presentation.timetable.dynamic.input

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.NavController
import search.StopSearch
import com.google.android.material.textfield.TextInputLayout
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import com.calrofen.interurbanos.presentation.timetable.dynamic.ScheduledJourneysFragment
import com.calrofen.interurbanos.view.ClearableAutocompleteTextView
import app.util.KeyboardUtils
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.favorites.FavoriteJourneysAdapter
import app.schedule.ScheduleFormatter
import app.theme.isDarkTheme
import transport.style.DefaultStyle
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle
import java.util.Calendar

/**
 * Acts as its own listener for both picker dialogs, so onDateSet and onTimeSet receive whatever
 * the user confirms in them.
 */
class ScheduledJourneysInputFragment : BaseFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private var originStopSuggester: StopSearch? = null
    private var destinationStopSuggester: StopSearch? = null
    /**
     * Stays null when the fragment has no arguments; it is passed as is to both StopSearch
     * instances and spread into findStop.
     */
    private var routeStyles: IntArray? = null
    private var scheduleFormatter: ScheduleFormatter? = null
    /**
     * Read once in onViewCreated and then cleared, so a later recreation of the view does not fill
     * in the origin again.
     */
    private var originStopCode: String? = null

    private var styleResolver: StyleProvider = StyleRegistry()
    /**
     * Stays DefaultStyle unless onCreate receives a non-empty route-style array.
     */
    private var currentStyle: TransportStyle = DefaultStyle()

    /**
     * Starts at the moment the fragment is created; each picker changes only its own fields, so
     * picking a date keeps the chosen hour and minute.
     */
    private val scheduleTimeCalendar: Calendar = Calendar.getInstance()

    override fun getTransportHeader(): AppBarConfig? = null
    override fun getLayoutId(): Int =
        R.layout.fragment_scheduled_journeys_input

    override fun getStatusBarColor(): Int =
        R.color.window_background

    override fun getScreenName(): String = "dynamic_timetable_input"

    /**
     * Returns a colour resource id, not a colour value, so callers resolve it through resources. A
     * missing context counts as the light theme.
     */
    private fun resolveThemeColor(): Int {
        return if (context?.isDarkTheme() == true) {
            currentStyle.accentColor15
        } else {
            currentStyle.accentColor10
        }
    }

    /**
     * When the formatter returns null, no adapter is set and the list stays empty.
     */
    private fun loadLastVisitedJourneys() {
        ErrorLogger.log("DynamicTimetableInputFragment", "Loading last visited scheduled journeys")
        val scheduledJourneys = scheduleFormatter?.lastVisitedJourneys

        if (scheduledJourneys != null) {
            val journeysAdapter = FavoriteJourneysAdapter(currentStyle, scheduledJourneys)
            requireView().findViewById<RecyclerView>(R.id.lastVisitedList)
                    .adapter = journeysAdapter

            journeysAdapter.setOnItemClickListener { scheduledJourney ->
                ErrorLogger.log("DynamicTimetableInputFragment", "Last visited scheduled journey selected origin:${scheduledJourney.originStopCode} destination: ${scheduledJourney.destinationStopCode}")

                // A tapped journey supplies only its two stop codes; the time sent is the one
                // currently held in the shared calendar.
                ScheduledJourneysFragment.navigateToDynamicTimetable(
                        (activity as MainActivity).navController,
                        currentStyle.typeCode,
                        scheduleTimeCalendar.timeInMillis,
                        scheduledJourney.originStopCode,
                        scheduledJourney.destinationStopCode
                )
            }
        }
    }

    /**
     * Both labels open dialogs seeded from the shared calendar, so reopening a picker shows the
     * last confirmed value.
     */
    private fun setupPickerClicks() {
        requireView().findViewById<TextView>(R.id.dateText).setOnClickListener(View.OnClickListener { showDatePicker(it) })
        requireView().findViewById<TextView>(R.id.timeText).setOnClickListener(View.OnClickListener { showTimePicker(it) })
    }

    private fun showTimePicker(view: View) {
        // The dialog opens on the calendar's hour and minute and follows the device's 12 or 24
        // hour setting.
        val timePickerDialog = TimePickerDialog(
                context,
                R.style.DateTimePickerDialog,
                this,
                scheduleTimeCalendar[Calendar.HOUR_OF_DAY],
                scheduleTimeCalendar[Calendar.MINUTE],
                DateFormat.is24HourFormat(context)
        )

        timePickerDialog.show()
    }

    private fun showDatePicker(view: View) {
        val datePickerDialog = DatePickerDialog(
                requireContext(),
                R.style.DateTimePickerDialog,
                this,
                scheduleTimeCalendar[Calendar.YEAR],
                scheduleTimeCalendar[Calendar.MONTH],
                scheduleTimeCalendar[Calendar.DATE]
        )

        // The lower bound sits one second before now, so today stays selectable and earlier days
        // are blocked.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000

        // The upper bound is one calendar month from now. Calendar.add clamps the day, so from 31
        // January the limit becomes the last day of February.
        val oneMonthAheadCalendar = Calendar.getInstance()
        oneMonthAheadCalendar.add(Calendar.MONTH, 1)
        datePickerDialog.datePicker.maxDate = oneMonthAheadCalendar.timeInMillis
        datePickerDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Colours come from the first route style only; an empty array leaves DefaultStyle in
        // place.
        if (arguments != null) {
            routeStyles = requireArguments().getIntArray("KEY_ARGUMENT_ROUTE_STYLES")
            routeStyles?.let {
                if (it.isNotEmpty()) {
                    currentStyle = styleResolver.getStyle(it[0])
                }
            }

            originStopCode = requireArguments().getString("KEY_ARGUMENT_STOP_ORIGIN")
        }

        // Created here, before any view exists, because onViewCreated and the picker callbacks all
        // read it.
        scheduleFormatter = ScheduleFormatter(requireContext())
    }

    private fun setupStopInputs() {
        val originStopInput = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        val destinationStopInput = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)

        originStopInput.setHint(R.string.route_direction_start)
        // The number passed first differs between the two suggesters; each one gets its own input
        // view and its own selection callback.
        originStopSuggester = StopSearch(
                1,
                originStopInput,
                requireContext().contentResolver,
                LoaderManager.getInstance(this),
                routeStyles,
                { stop ->
                    ErrorLogger.log("DynamicTimetableInputFragment", "Origin stop selected ${stop.code}")

                    // When the destination is still empty, focus moves there so the user can keep
                    // typing; otherwise both stops are set and the keyboard is hidden.
                    if (destinationStopInput.selectedStop == null) {
                        destinationStopInput.focusInput()
                    } else {
                        KeyboardUtils.hideKeyboard(
                                requireContext(),
                                originStopInput.findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
                        )
                    }
                }
        )

        destinationStopInput.setHint(R.string.route_direction_destination)
        destinationStopSuggester = StopSearch(
                2,
                destinationStopInput,
                requireContext().contentResolver,
                LoaderManager.getInstance(this),
                routeStyles,
                { stop ->
                    ErrorLogger.log("DynamicTimetableInputFragment", "Destination stop selected ${stop.code}")
                    // Picking the destination always hides the keyboard, whatever the state of the
                    // origin.
                    KeyboardUtils.hideKeyboard(
                            requireContext(),
                            destinationStopInput.findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
                    )
                }
        )
    }

    private fun applyStyling() {
        val context = requireContext()
        val cardView = requireView().findViewById<CardView>(R.id.cardView)
        // resolveThemeColor gives a resource id, so it is resolved to a colour before being
        // applied to the card.
        cardView.setCardBackgroundColor(resources.getColor(resolveThemeColor()))

        val originStopInput = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        originStopInput.findViewById<TextInputLayout>(R.id.stopInputLayout)
                .setHintTextColor(ColorStateList.valueOf(resources.getColor(currentStyle.primaryColor)))

        val destinationStopInput = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)
        destinationStopInput.findViewById<TextInputLayout>(R.id.stopInputLayout)
                .setHintTextColor(ColorStateList.valueOf(resources.getColor(currentStyle.primaryColor)))

        // The cast needs wrap to return a GradientDrawable, so the drawable resource must be a
        // shape. mutate keeps these colour changes from altering other users of the same resource.
        val inputBackground = DrawableCompat.wrap(
                ResourcesCompat.getDrawable(context.resources, R.drawable.bg_input_text_with_button, null)!!
        ) as GradientDrawable
        inputBackground.mutate()
        inputBackground.setStroke(
                1,
                ResourcesCompat.getColor(context.resources, currentStyle.accentColor15, null)
        )
        inputBackground.setColor(
                ResourcesCompat.getColor(context.resources, currentStyle.accentColor6, null)
        )

        // The same mutated drawable is set on both stop layouts, so both show the same stroke and
        // fill.
        originStopInput.findViewById<LinearLayout>(R.id.stopLayout)?.background = inputBackground
        destinationStopInput.findViewById<LinearLayout>(R.id.stopLayout)?.background = inputBackground

        // A second copy is built from the same resource for the date and time labels, with the
        // same stroke and fill.
        val buttonBackground = DrawableCompat.wrap(
                ResourcesCompat.getDrawable(context.resources, R.drawable.bg_input_text_with_button, null)!!
        ) as GradientDrawable
        buttonBackground.mutate()
        buttonBackground.setStroke(
                1,
                ResourcesCompat.getColor(context.resources, currentStyle.accentColor15, null)
        )
        buttonBackground.setColor(
                ResourcesCompat.getColor(context.resources, currentStyle.accentColor6, null)
        )

        requireView().findViewById<TextView>(R.id.dateText)?.background = buttonBackground
        requireView().findViewById<TextView>(R.id.timeText)?.background = buttonBackground

        val searchButton = requireView().findViewById<ImageView>(R.id.searchButton)
        // This assumes the search button's background in the layout is a GradientDrawable; it is
        // mutated in place before being recoloured with the primary colour.
        val drawable = searchButton.background as GradientDrawable
        drawable.mutate()
        drawable.setColor(
                ResourcesCompat.getColor(context.resources, currentStyle.primaryColor, null)
        )
        searchButton?.background = drawable

        val swapButton = requireView().findViewById<ImageView>(R.id.swapButton)
        swapButton.imageTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(context.resources, currentStyle.primaryColor, null)
        )
        // The swap click is wired during styling, since this is where the swap button is looked
        // up.
        swapButton.setOnClickListener { swapStops(it) }
    }

    /**
     * Swaps only when both stops are chosen; if either is empty, the click does nothing.
     */
    private fun swapStops(view: View) {
        val originStopInput = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        val destinationStopInput = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)

        val selectedOrigin = originStopInput.selectedStop
        val selectedDestination = destinationStopInput.selectedStop
        if ((originStopInput.selectedStop != null) && (destinationStopInput.selectedStop != null)) {
            originStopInput.setStop(selectedDestination!!)
            destinationStopInput.setStop(selectedOrigin!!)
        }
    }

    /**
     * Returns true when there is no context or the theme is light, so light status-bar icons
     * appear only in dark theme.
     */
    override fun isLightStatusBar(): Boolean {
        val context = this.context

        return context?.let {
            !it.isDarkTheme()
        } ?: true
    }

    /**
     * Labels are set to null text if the formatter has not been created.
     */
    private fun updateTimeLabels() {
        requireView().findViewById<TextView>(R.id.dateText).text = scheduleFormatter?.formatDate(scheduleTimeCalendar)
        requireView().findViewById<TextView>(R.id.timeText).text = scheduleFormatter?.formatTime(scheduleTimeCalendar)
    }

    /**
     * DatePicker gives a zero-based month, which matches Calendar.MONTH, so it is stored without
     * adjustment.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        scheduleTimeCalendar.set(Calendar.YEAR, year)
        scheduleTimeCalendar.set(Calendar.MONTH, month)
        scheduleTimeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateTimeLabels()
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        scheduleTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        scheduleTimeCalendar.set(Calendar.MINUTE, minute)
        updateTimeLabels()
    }

    /**
     * The labels are filled from the calendar here, so they show the creation time before the user
     * picks anything.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStyling()
        setupStopInputs()
        setupPickerClicks()
        updateTimeLabels()

        requireView().findViewById<ImageView>(R.id.searchButton).setOnClickListener {
            handleSearchClick(it)
        }

        loadLastVisitedJourneys()

        // Prefills the origin only when findStop returns a stop, then moves focus to the
        // destination. The route-style array is spread into findStop's varargs, and open always
        // stores it together with the origin code.
        originStopCode?.let { stopCode ->
            val stop = scheduleFormatter?.findStop(stopCode, *routeStyles!!)
            if (stop != null) {
                requireView().findViewById<StopInputView>(R.id.originStopInputView).setStop(stop)
                requireView().findViewById<StopInputView>(R.id.destinationStopInputView).focusInput()
            }
            // Cleared even when the lookup found no stop, so the lookup runs only once per
            // fragment.
            originStopCode = null
        }
    }

    /**
     * Missing stops are checked before equal codes, so the !! calls in the later branches run only
     * when both stops are set. Choosing the same stop twice shows a message and does not navigate.
     */
    private fun handleSearchClick(it: View) {
        val originStopInput = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        val destinationStopInput = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)

        when {
            (originStopInput.selectedStop == null || destinationStopInput.selectedStop == null) ->
                showMessage(R.string.route_stop_missing)
            (originStopInput.selectedStop!!.code == destinationStopInput.selectedStop!!.code) ->
                showMessage(R.string.route_same_origin_destination)
            else -> {
                ScheduledJourneysFragment.navigateToDynamicTimetable(
                        (activity as MainActivity).navController,
                        currentStyle.typeCode,
                        scheduleTimeCalendar.timeInMillis,
                        originStopInput.selectedStop!!.code,
                        destinationStopInput.selectedStop!!.code
                )
            }
        }
    }

    companion object {

        /**
         * Does nothing when navController is null. The style values become the route-style array, and
         * the first one picks the colours.
         */
        fun open(navController: NavController?, originStop: Stop, vararg style: Int) {
            navController?.let {
                val args = Bundle()
                // These keys match the ones onCreate reads, and the vararg style values arrive
                // there as an IntArray.
                args.putIntArray("KEY_ARGUMENT_ROUTE_STYLES", style)
                args.putString("KEY_ARGUMENT_STOP_ORIGIN", originStop.code)

                it.navigateIfExists(R.id.actionToScheduledJoruneysInput, args)
            }
        }
    }
}
