/*
 * Runs the screen where the user picks an origin and a destination stop, then opens directions
 * between them. onCreate reads the style ids and an optional origin stop code from the arguments.
 * It takes the first style id as the screen's theme and creates the repository. onViewCreated then
 * colours the views, wires both stop searches and the buttons, lists the last visited routes and
 * prefills the origin once. The search button and a tapped last route both end in
 * RouteDirectionsFragment.navigate with two stop codes and two styles, and the companion's
 * navigate writes the same argument keys that onCreate reads.
 */
package com.calrofen.interurbanos.presentation.routes.input

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.theme.isDarkTheme
import androidx.navigation.NavController
import search.StopSearch
import com.google.android.material.textfield.TextInputLayout
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.routes.directions.RouteDirectionsFragment
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import com.calrofen.interurbanos.view.ClearableAutocompleteTextView
import transport.style.DefaultStyle
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle
import repository.FavoriteRoutesRepository
import app.util.KeyboardUtils
import adapter.LastRouteAdapter

class RouteDirectionsInputFragment : BaseFragment() {
    /**
     * Origin code from the arguments. onViewCreated uses it once for the prefill and then sets it
     * to null, so later view recreations of this instance skip the prefill.
     */
    private var originStopCode: String? = null
    private var originSearch: StopSearch? = null
    private var destinationSearch: StopSearch? = null
    /**
     * Style ids from the arguments, or null when absent. The first id chooses `style`, and the
     * whole array goes to both StopSearch instances and to findStop.
     */
    private var routeStyles: IntArray? = null
    private var favoriteRoutesRepository: FavoriteRoutesRepository? = null
    private var styleResolver: StyleProvider = StyleRegistry()
    /**
     * Stays DefaultStyle unless onCreate finds at least one style id.
     */
    private var style: TransportStyle = DefaultStyle()

    /**
     * Returns a colour resource id, not a colour, so the caller resolves it through
     * resources.getColor. A null context counts as light theme and yields accent 10.
     */
    private fun resolveCardColor(): Int {
        val colorRes = if (context?.isDarkTheme() == true) {
            style.getAccentColor15()
        } else {
            style.getAccentColor10()
        }
        return colorRes
    }

    /**
     * If the repository is null or returns null, the list gets no adapter and stays empty.
     */
    private fun loadLastVisitedRoutes() {
        ErrorLogger.log("RouteDirectionsInputFragment", "Loading last visited routes")
        val lastVisitedRoutes = favoriteRoutesRepository?.getLastVisited()
        if (lastVisitedRoutes != null) {
            val lastRouteAdapter = LastRouteAdapter(lastVisitedRoutes)

            val recyclerViewLastSearches = requireView().findViewById<RecyclerView>(R.id.recyclerViewLastSearches)
            recyclerViewLastSearches.setAdapter(lastRouteAdapter)
            // A tapped route navigates straight away with its stored codes and styles, without the
            // missing-stop or same-stop checks of onSearchClick.
            lastRouteAdapter.setOnRouteSelectedListener { route ->
                ErrorLogger.log(
                    "RouteDirectionsInputFragment",
                    "Last visited route selected origin:"+route.originStopCode+" destination: "+route.destinationStopCode
                )
                // The cast throws if the host activity is not MainActivity.
                RouteDirectionsFragment.navigate(
                    (activity as MainActivity).navController,
                    route.originStopCode,
                    route.destinationStopCode,
                    route.originStopStyle,
                    route.destinationStopStyle
                )
            }
        }
    }

    /**
     * Checks run in order: missing origin, then missing destination (same message), then equal
     * codes. Only when all three pass does it navigate.
     */
    private fun onSearchClick(view: View) {
        val inputOrigin = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        if (inputOrigin.selectedStop == null) {
            showMessage(R.string.route_stop_missing)
            return
        }
        val inputDestination = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)
        if (inputDestination.selectedStop == null) {
            showMessage(R.string.route_stop_missing)
            return
        }
        // Stops are compared by code only. Two stops with the same code but different styles still
        // count as the same stop.
        if (inputOrigin.selectedStop!!.code == inputDestination.selectedStop!!.code) {
            showMessage(R.string.route_same_origin_destination)
            return
        }

        RouteDirectionsFragment.navigate(
            (activity as MainActivity).navController,
            inputOrigin.selectedStop!!.code,
            inputDestination.selectedStop!!.code,
            inputOrigin.selectedStop!!.style,
            inputDestination.selectedStop!!.style
        )
    }

    /**
     * Builds one StopSearch per input, each with its own integer (1 and 2) and this fragment's
     * LoaderManager. The callbacks move focus or hide the keyboard after a pick.
     */
    private fun setupStopInputs() {
        val inputOrigin = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        inputOrigin.setHint(R.string.route_direction_start)

        originSearch = StopSearch(
            1,
            inputOrigin,
            requireContext().contentResolver,
            LoaderManager.getInstance(this),
            routeStyles
        ) { stop ->
            ErrorLogger.log("RouteDirectionsInputFragment", "Origin stop selected " + stop.code)
            // The callback looks the views up again through requireView(), which throws if it runs
            // while no view exists.
            val inputDestination = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)
            // After an origin pick, focus moves to an empty destination. If the destination is
            // already set, both stops are chosen, so the keyboard is hidden instead.
            if (inputDestination.selectedStop == null) {
                inputDestination.focusInput()
            } else {
                val inputOrigin = requireView().findViewById<StopInputView>(R.id.originStopInputView)
                KeyboardUtils.hideKeyboard(
                    requireContext(), inputOrigin.findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
                )
            }
        }

        val inputDestination = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)
        inputDestination.setHint(R.string.route_direction_destination)

        destinationSearch = StopSearch(
            2,
            inputDestination,
            requireContext().contentResolver,
            LoaderManager.getInstance(this),
            routeStyles
        ) { stop ->
            ErrorLogger.log("RouteDirectionsInputFragment", "Destination stop selected " + stop.code)

            // A destination pick always hides the keyboard, whether or not an origin is set.
            val inputDestination = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)
            KeyboardUtils.hideKeyboard(
                requireContext(),
                inputDestination.findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
            )
        }
    }

    /**
     * Also attaches the swap listener, so it must run after the view exists, as it does from
     * onViewCreated.
     */
    private fun applyThemeColors() {
        val requireView = requireView()
        val cardViewContainer = requireView.findViewById<CardView>(R.id.cardViewContainer)

        cardViewContainer.setCardBackgroundColor(resources.getColor(resolveCardColor()))
        val inputOrigin = requireView.findViewById<StopInputView>(R.id.originStopInputView)
        val textInputOriginLayout: TextInputLayout = inputOrigin.findViewById<TextInputLayout>(R.id.stopInputLayout)
        textInputOriginLayout.setHintTextColor(ColorStateList.valueOf(resources.getColor(style.getPrimaryColor())))

        val inputDestination = requireView.findViewById<StopInputView>(R.id.destinationStopInputView)
        val textInputDestinationLayout: TextInputLayout =
            inputDestination.findViewById<TextInputLayout>(R.id.stopInputLayout)
        textInputDestinationLayout.setHintTextColor(ColorStateList.valueOf(resources.getColor(style.getPrimaryColor())))

        // Throws if the fragment is detached. It is called from onViewCreated, where a context
        // exists.
        val context = this.context!!
        val drawable =
            DrawableCompat.wrap(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.bg_input_text_with_button,
                    null
                )!!
            )
        (drawable as GradientDrawable).apply {
            // mutate() gives this drawable its own state, so the stroke and fill below do not
            // change other users of the same drawable resource.
            mutate()
            // Stroke width is 1 pixel.
            this.setStroke(
                1,
                ResourcesCompat.getColor(context.resources, style.getAccentColor15(), null)
            )
            this.setColor(
                ResourcesCompat.getColor(context.resources, style.getAccentColor6(), null)
            )
        }
        val editTextInputOriginBackground = inputOrigin.findViewById<LinearLayout>(R.id.stopLayout)
        // Both stop layouts receive the same drawable instance, so any later change to it shows on
        // both.
        editTextInputOriginBackground?.setBackground(drawable)
        val editTextInputDestinationBackground =
            inputDestination.findViewById<LinearLayout>(R.id.stopLayout)
        editTextInputDestinationBackground?.setBackground(drawable)

        // The cast throws if the layout gives the search button a background that is not a
        // GradientDrawable. It is mutated before recolouring for the same reason as above.
        val buttonSearchDrawable = requireView.findViewById<ImageView>(R.id.buttonSearch).background as GradientDrawable
        buttonSearchDrawable.mutate()
        buttonSearchDrawable.setColor(
            ResourcesCompat.getColor(context.resources, style.getPrimaryColor(), null)
        )
        requireView.findViewById<ImageView?>(R.id.buttonSearch)?.apply {
            this.background = buttonSearchDrawable
        }

        val imageViewSwapStops = requireView.findViewById<ImageView>(R.id.imageViewSwapStops)
        imageViewSwapStops.imageTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(context.resources, style.getPrimaryColor(), null)
        )
        // The listener is set here rather than in onViewCreated.
        imageViewSwapStops.setOnClickListener { view -> swapStops(view) }
    }

    /**
     * Swaps only when both inputs hold a stop. With one or both empty, nothing changes.
     */
    private fun swapStops(view: View) {
        val inputOrigin = requireView().findViewById<StopInputView>(R.id.originStopInputView)
        // Captured before setStop, so the origin survives being overwritten.
        val originStop = inputOrigin.selectedStop
        val destinationStop = (requireView().findViewById<StopInputView>(R.id.destinationStopInputView)).selectedStop
        if (inputOrigin.selectedStop != null && destinationStop != null) {
            inputOrigin.setStop(destinationStop)
            (requireView().findViewById<StopInputView>(R.id.destinationStopInputView)).setStop(
                originStop!!
            )
        }
    }

    /**
     * The badge comes from the style chosen in onCreate.
     */
    override fun getTransportHeader(): AppBarConfig {
        return style.createBadge()
    }

    /**
     * Runs before onViewCreated, so `style`, `routeStyles` and the repository are ready when the
     * view is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            routeStyles = requireArguments().getIntArray(KEY_ARGUMENT_ROUTE_STYLES)
            // Example: styles [3, 5] make style id 3 the theme, while both ids still reach the
            // searches and findStop. An empty array leaves DefaultStyle.
            if (routeStyles != null && routeStyles!!.size > 0) {
                val styleId = routeStyles!![0]
                style = styleResolver.getStyle(styleId)

            }
            originStopCode =
                requireArguments().getString(KEY_ARGUMENT_STOP_ORIGIN)
        }

        val context = requireContext()
        favoriteRoutesRepository = FavoriteRoutesRepository(context.contentResolver)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyThemeColors()
        setupStopInputs()
        requireView().findViewById<ImageView>(R.id.buttonSearch).setOnClickListener {
            onSearchClick(it)
        }
        loadLastVisitedRoutes()

        // The prefill looks up the stop by code across all style ids. routeStyles!! throws if a
        // code arrives without styles, but navigate always stores both.
        if (originStopCode != null) {
            val originStop: Stop? =
                favoriteRoutesRepository?.findStop(originStopCode!!, *routeStyles!!)
            // When no stop is found, the origin stays empty and focus is not moved.
            if (originStop != null) {
                val inputOrigin = requireView().findViewById<StopInputView>(R.id.originStopInputView)
                inputOrigin.setStop(originStop)

                val inputDestination = requireView().findViewById<StopInputView>(R.id.destinationStopInputView)

                inputDestination.focusInput()
            }

            // Cleared whether or not the stop was found.
            originStopCode = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The searches hold the destroyed inputs; onViewCreated builds new ones.
        originSearch = null
        destinationSearch = null
    }

    /**
     * Returns a colour resource id, not a colour.
     */
    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    /**
     * Light status bar unless the theme is dark. With no context it defaults to light.
     */
    override fun isLightStatusBar(): Boolean {
        return context?.let { !it.isDarkTheme() } ?: true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_route_directions_input
    }

    override fun getScreenName(): String {
        return "route_directions_input"
    }

    companion object {
        private const val KEY_ARGUMENT_ROUTE_STYLES = "KEY_ARGUMENT_ROUTE_STYLES"
        private const val KEY_ARGUMENT_STOP_ORIGIN = "KEY_ARGUMENT_STOP_ORIGIN"

        /**
         * Does nothing when navController is null. Only the stop's code is stored, so
         * onViewCreated must find the stop again. The vararg becomes the int array read in
         * onCreate.
         */
        fun navigate(navController: NavController?, originStop: Stop, vararg style: Int) {
            if (navController != null) {
                val bundle = Bundle()
                bundle.putIntArray(KEY_ARGUMENT_ROUTE_STYLES, style)
                bundle.putString(KEY_ARGUMENT_STOP_ORIGIN, originStop.code)
                navController.navigateIfExists(R.id.actionToRouteDirectionsInput, bundle)
            }
        }

    }
}
