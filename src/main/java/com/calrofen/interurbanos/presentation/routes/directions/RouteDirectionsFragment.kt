/*
 * Shows the routes between an origin and a destination stop, chosen by the fragment arguments that
 * the companion's navigate puts in a bundle. onCreate builds a RouteRepository from the
 * application's network client, resolves both stops and their styles, and logs an open event.
 * onViewCreated then colors the views, fills in the two stop headers and starts the route request.
 * Each outcome of the request's callback leads to one of four states: a route list, a generic load
 * error, a network error or a no-times message. Each state switches the progress bar and the error
 * container, and every later step reads the style fields set in onCreate.
 */
package com.calrofen.interurbanos.presentation.routes.directions

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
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
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import app.routes.RoutesAdapter
import app.analytics2.Analytics
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.analytics3.RouteOpenEvent
import app.net.Callback
import app.theme.isDarkTheme

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.RouteList
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.view.ServicesFlowLayout

import transport.style.StyleRegistry
import transport.style.TransportStyle

import routes.RouteRepository

class RouteDirectionsFragment : BaseFragment() {
  /**
   * Built in onCreate; it is nullable, so later lookups and requests go through safe calls.
   */
  private var routeRepository: RouteRepository? = null
  /**
   * Transport-style ids from the arguments, which stay 0 when arguments or keys are missing. The
   * origin id also picks the screen style and is sent with the route request, while the
   * destination id only looks up the destination stop.
   */
  private var originTransportStyle = 0
  private var destinationTransportStyle = 0
  private var originStop: Stop? = null
  private var destinationStop: Stop? = null
  /**
   * Turns style ids into TransportStyle objects, both for the screen and for each stop.
   */
  private val styleResolver = StyleRegistry()
  /**
   * Screen-wide style from the origin transport style, which colors the card, progress bar, input
   * backgrounds and route adapter; it is set only when arguments exist.
   */
  private lateinit var style: TransportStyle
  /**
   * Each stop's own style, taken from the stop's style field, which gives its map icon and the
   * look of its services.
   */
  private lateinit var originStopStyle: TransportStyle
  private lateinit var destinationStopStyle: TransportStyle
  /**
   * Created on the first non-empty result and reused after that.
   */
  private var routeAdapter: RoutesAdapter? = null
  override fun getScreenName(): String =
    "route_directions"
  override fun getStatusBarColor(): Int =
    R.color.window_background
  override fun getToolbarTitle(): String =
    ""

  override fun getLayoutId(): Int =
    R.layout.fragment_route_directions

  override fun isLightStatusBar(): Boolean {
    // With no context attached, the status bar is treated as light; otherwise it is light exactly
    // when the dark theme is off.
    return if (context != null) !(context as Context).isDarkTheme() else true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val application = (requireActivity().application as InterurbanosApplication)
    val apiClient = application.networkClient
    routeRepository = RouteRepository(
      apiClient,
      requireContext().contentResolver
    )
    // Without arguments, no stop, style or event is set up.
    if (arguments != null) {
      originTransportStyle =
        requireArguments().getInt(KEY_ARGUMENT_TRANSPORT_STYLE_ORIGIN)
      destinationTransportStyle =
        requireArguments().getInt(KEY_ARGUMENT_TRANSPORT_STYLE_DESTINATION)
      style = styleResolver.getStyle(originTransportStyle)
      val originStopCode =
        requireArguments().getString(KEY_ARGUMENT_ORIGIN_STOP_CODE)
      val destinationStopCode =
        requireArguments().getString(KEY_ARGUMENT_DESTINATION_STOP_CODE)
      // Each stop is looked up by its code within its own transport style. It must be found,
      // because its style is read through !! straight after.
      originStop = routeRepository?.findStop(
        originStopCode,
        originTransportStyle
      )
      originStopStyle = styleResolver.getStyle(originStop!!.style)
      destinationStop = routeRepository?.findStop(
        destinationStopCode,
        destinationTransportStyle
      )
      destinationStopStyle = styleResolver.getStyle(destinationStop!!.style)
      // The event is logged only when both codes were passed, and it carries the segmentation name
      // of the origin-based style.
      if (originStopCode != null && destinationStopCode != null) {
        Analytics.logEvent(
          RouteOpenEvent(
            originStopCode,
            destinationStopCode,
            style.transportSegmentationName
          )
        )
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // All three read state set in onCreate. styleViews runs before loadRoute, so the progress bar
    // is already tinted when loadRoute shows it.
    styleViews()
    bindStops()
    loadRoute()
  }

  /**
   * Fills the origin and destination headers the same way: stop name, the stop style's map icon
   * and its lines in a flow layout. A null stop leaves its header untouched, and any view missing
   * from the layout is skipped.
   */
  private fun bindStops() {
    val originStop = originStop
    if (originStop != null) {
      val originStopTextView = requireView().findViewById<TextView?>(R.id.originStopName)
      if(originStopTextView != null) originStopTextView.text = originStop.name
      val originStopImageView = requireView().findViewById<ImageView?>(R.id.originIcon)
      if(originStopImageView != null) originStopImageView.setImageResource(originStopStyle.mapIcon)
      val servicesFlowLayout = requireView().findViewById<ServicesFlowLayout?>(R.id.originServicesContainer)
      // Clearing first means the layout holds only what showServices then adds, after the margins
      // of 16 and the minimum width are set.
      if(servicesFlowLayout != null) servicesFlowLayout.removeAllViews()
      if(servicesFlowLayout != null) servicesFlowLayout.setServiceTextRightMargin(16)
      if(servicesFlowLayout != null) servicesFlowLayout.setServiceTextBottomMargin(16)
      if(servicesFlowLayout != null) servicesFlowLayout.setMinWidth(
        resources.getDimensionPixelSize(R.dimen.timelist_stop_list_service_text_width)
      )
      if(servicesFlowLayout != null) servicesFlowLayout.showServices(
        originStopStyle,
        originStop.lines
      )
    }
    val destinationStop = destinationStop
    if (destinationStop != null) {
      val destinationStopNameTextView = requireView().findViewById<TextView?>(R.id.destinationStopName)
      if(destinationStopNameTextView != null) destinationStopNameTextView.text = destinationStop.name
      val destinationStopImageView = requireView().findViewById<ImageView?>(
        R.id.destinationIcon
      )
      if(destinationStopImageView != null) destinationStopImageView.setImageResource(destinationStopStyle.mapIcon)
      val servicesFlowLayout = requireView().findViewById<ServicesFlowLayout?>(R.id.destinationServicesContainer)
      if(servicesFlowLayout != null) servicesFlowLayout.removeAllViews()
      if(servicesFlowLayout != null) servicesFlowLayout.setServiceTextRightMargin(16)
      if(servicesFlowLayout != null) servicesFlowLayout.setServiceTextBottomMargin(16)
      if(servicesFlowLayout != null) servicesFlowLayout.setMinWidth(
        resources.getDimensionPixelSize(R.dimen.timelist_stop_list_service_text_width)
      )
      if(servicesFlowLayout != null) servicesFlowLayout.showServices(
        destinationStopStyle,
        destinationStop.lines
      )
    }
  }

  /**
   * Colors the header card, the progress bar and both input layouts from the screen style, and
   * makes a tap on the card go back.
   */
  private fun styleViews() {
    //Header
    requireView().findViewById<CardView>(R.id.routeCard)
      .setCardBackgroundColor(
        resources.getColor(
          cardColor
        )
      )
    requireView().findViewById<CardView>(R.id.routeCard)
      .setOnClickListener { navigateBack(it) }
    //Progress bar
    val indeterminateProgressBar =
      requireView().findViewById<ProgressBar>(R.id.progressBar)
    val resources = resources
    // SRC_ATOP paints the primary color over the spinner's drawn pixels only, so its shape and
    // transparency are kept.
    indeterminateProgressBar.indeterminateDrawable
      .setColorFilter(
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
          ResourcesCompat.getColor(
            resources,
            style.primaryColor,
            null
          ), BlendModeCompat.SRC_ATOP
        )
      )
    //Inputs
    val bottomLayoutBackgroundDrawable = (DrawableCompat.wrap(
      ResourcesCompat.getDrawable(
        context!!.resources,
        R.drawable.bg_input_text_with_button,
        null
      )!!
    ) as GradientDrawable)
    // mutate gives this drawable its own state, so the stroke and fill set below do not reach
    // other users of the same resource. The stroke width is 1 pixel.
    bottomLayoutBackgroundDrawable.mutate()
    bottomLayoutBackgroundDrawable.setStroke(
      1, ResourcesCompat.getColor(
        context!!.resources, style.accentColor15,
        null
      )
    )
    bottomLayoutBackgroundDrawable.setColor(
      ResourcesCompat.getColor(
        context!!.resources, style.accentColor6,
        null
      )
    )
    // The one mutated instance backs both input layouts, so they always share the same look.
    requireView().findViewById<LinearLayout>(R.id.originTextLayout)
      .background = bottomLayoutBackgroundDrawable
    requireView().findViewById<LinearLayout>(R.id.destinationTextLayout)
      .background = bottomLayoutBackgroundDrawable
  }

  /**
   * Dark theme picks accentColor15; a light theme, or no attached context, picks accentColor10.
   */
  private val cardColor: Int
    get() = if (context != null && (context as Context).isDarkTheme()) style.accentColor15 else style.accentColor10

  /**
   * Logs the request, puts the screen into its loading state, then asks the repository for routes
   * using the origin transport style and both stop codes.
   */
  private fun loadRoute() {
    ErrorLogger.log(
      TAG,
      "Loading route origin: " + originStop?.code + " dest: " + destinationStop?.code
    )
    // Loading state: the error container and progress bar are shown, while the error image and
    // message stay hidden.
    val errorLayout = requireView().findViewById<RelativeLayout>(R.id.errorContainer)
    errorLayout?.setVisibility(View.VISIBLE)
    val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
    progressBar?.setVisibility(View.VISIBLE)
    val errorImage = requireView().findViewById<ImageView>(R.id.errorImage)
    errorImage?.setVisibility(View.GONE)
    val errorMessage =
      requireView().findViewById<TextView>(R.id.errorMessage)
    errorMessage?.setVisibility(View.GONE)
    val originStop = originStop
    val destinationStop = destinationStop
    // When either stop is missing, no request is sent and the loading state stays as set above.
    if (originStop == null || destinationStop == null) return
    routeRepository?.fetchRoutes(originTransportStyle, originStop.code, destinationStop.code, object: Callback<RouteList>
    {
      override fun onSuccess(routeList: RouteList) {
        handleRouteList(routeList)
      }

      // An error response shows the generic load error; its error code, if any, is only logged.
      override fun onError(errorResponse: ErrorResponse?) {
        ErrorLogger.log(
          TAG,
          "Load route error " + errorResponse?.errorCode
        )
        showLoadError()
      }

      // A thrown failure is shown as a network problem instead.
      override fun onFailure(throwable: Throwable?) {
        ErrorLogger.log(TAG, "Load route failure")
        showNetworkError()
      }
    })
  }

  /**
   * An empty list counts as no times, not as an error.
   */
  private fun handleRouteList(routeList: RouteList) {
    ErrorLogger.log(TAG, "Route received size:" + routeList.routes.size)
    if (routeList.routes.isNotEmpty()) {
      showRoutes(routeList)
    } else {
      showNoTimes()
    }
  }

  /**
   * Hides the spinner and shows the error container with the provider-error image and the generic
   * loading message. The view is read through view? because the callback may arrive after the
   * fragment's view is gone, when view is null.
   */
  private fun showLoadError() {
    view?.findViewById<ProgressBar>(R.id.progressBar)
      ?.setVisibility(View.GONE)
    view?.findViewById<RelativeLayout>(R.id.errorContainer)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setImageResource(R.drawable.ic_provider_error)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setText(R.string.error_loading_generic)
  }

  /**
   * Same switch as showLoadError, but with the no-network image and the network message.
   */
  private fun showNetworkError() {
    view?.findViewById<ProgressBar>(R.id.progressBar)
      ?.setVisibility(View.GONE)
    view?.findViewById<RelativeLayout>(R.id.errorContainer)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setImageResource(R.drawable.ic_no_network)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setText(R.string.error_network)
  }

  /**
   * Same switch again, with the no-times image and the not-available message.
   */
  private fun showNoTimes() {
    view?.findViewById<ProgressBar>(R.id.progressBar)
      ?.setVisibility(View.GONE)
    view?.findViewById<RelativeLayout>(R.id.errorContainer)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setVisibility(View.VISIBLE)
    view?.findViewById<ImageView>(R.id.errorImage)
      ?.setImageResource(R.drawable.ic_no_times)
    view?.findViewById<TextView>(R.id.errorMessage)
      ?.setText(R.string.route_message_not_available)
  }

  private fun showRoutes(routeList: RouteList) {
    // The adapter is built, and the last visited route saved, only on the first non-empty result.
    // Later results, as when the view is built again on the way back to this screen, only
    // replace the adapter's data; each result puts the adapter on the view's list.
    if (routeAdapter == null) {
      routeAdapter = RoutesAdapter(style, routeList)
      ErrorLogger.log(TAG, "Saving last visited route")
      // The first route's short name is saved with the origin and the last route's with the
      // destination. For routes [A, B, C] these are A and C, and a single route gives the same
      // name twice. The list is non-empty here, so first() and last() return.
      routeRepository?.saveFavoriteRoute(
        originStop!!, routeList.routes.first().routeInfo.routeShortName,
        destinationStop!!, routeList.routes.last().routeInfo.routeShortName
      )
    } else {
      routeAdapter?.updateRoutes(routeList)
    }
    // Once the list has its adapter, the error container and spinner are hidden.
    view?.findViewById<RecyclerView>(R.id.routeList)
      ?.setAdapter(routeAdapter)
    view?.findViewById<RelativeLayout>(R.id.errorContainer)
      ?.setVisibility(View.GONE)
    view?.findViewById<ProgressBar>(R.id.progressBar)
      ?.setVisibility(View.GONE)
  }

  private fun navigateBack(view: View) {
    // A tap on the header card is handled as a back press.
    activity?.onBackPressed()
  }

  override fun getTransportHeader(): AppBarConfig {
    // The header badge comes from the origin-based screen style.
    return style.createBadge()
  }

  companion object {
    private const val TAG = "RouteDirectionsFragment"
    /**
     * Argument keys shared by navigate, which writes them, and onCreate, which reads them.
     */
    private const val KEY_ARGUMENT_TRANSPORT_STYLE_ORIGIN = "KEY_ARGUMENT_TRANSPORT_STYLE_ORIGIN"
    private const val KEY_ARGUMENT_TRANSPORT_STYLE_DESTINATION = "KEY_ARGUMENT_TRANSPORT_STYLE_DESTINATION"
    private const val KEY_ARGUMENT_ORIGIN_STOP_CODE = "KEY_ARGUMENT_ORIGIN_STOP_CODE"
    private const val KEY_ARGUMENT_DESTINATION_STOP_CODE = "KEY_ARGUMENT_DESTINATION_STOP_CODE"

    /**
     * Packs both stop codes and transport styles under the keys onCreate reads, then navigates
     * with actionToRouteDirection. A null controller does nothing.
     */
    fun navigate(
      navController: NavController?,
      originStopCode: String,
      destinationStopCode: String,
      originTransportStyle: Int,
      destinationTransportStyle: Int
    ) {
      if (navController != null) {
        val args = Bundle()
        args.putInt(KEY_ARGUMENT_TRANSPORT_STYLE_ORIGIN, originTransportStyle)
        args.putInt(KEY_ARGUMENT_TRANSPORT_STYLE_DESTINATION, destinationTransportStyle)
        args.putString(KEY_ARGUMENT_ORIGIN_STOP_CODE, originStopCode)
        args.putString(KEY_ARGUMENT_DESTINATION_STOP_CODE, destinationStopCode)
        navController.navigateIfExists(
          R.id.actionToRouteDirection, args
        )
      }
    }
  }
}
