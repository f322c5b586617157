/*
 * Shows bike stations as map markers and lets the user add or remove a station as a favorite by
 * tapping its marker. In onCreate the style is resolved from the fragment arguments. onViewCreated
 * then builds the repository from that style and calls loadStations, which fetches the stations,
 * looks up each one's favorite and adds a marker. Each marker's snippet carries a JSON pair of
 * favorite and station; the click listener decodes it, flips the favorite, re-encodes it and
 * reshows the info window. A retry snackbar is kept in a field so onDestroyView can dismiss it.
 */
package com.calrofen.interurbanos.presentation.bikes

import android.os.Bundle
import android.view.View
import app.analytics2.AnalyticsEvent
import app.analytics2.Analytics
import app.analytics3.FavoriteAddEvent
import app.analytics3.FavoriteRemoveEvent
import app.bike.BikeStationInfoWindow
import app.bike.FavoriteBikeStation
import app.bike.FavoriteRepository
import app.common.AppBarConfig
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.map.BaseMapFragment
import com.calrofen.interurbanos.view.SnackbarHelper
import map.MapView2
import map.MapMarker
import map.Marker
import transport.style.StyleRegistry
import transport.style.TransportStyle

class BikesMapFragment : BaseMapFragment() {
    /**
     * Encodes marker snippets in buildMarker and decodes them in onMarkerClick, so each marker's
     * favorite state lives only in its snippet.
     */
    private val gson = Gson()
    /**
     * Null until onViewCreated runs with a context; every use goes through ?., so calls made
     * before then do nothing.
     */
    private var bikesRepository: FavoriteRepository? = null
    /**
     * Assigned only in onCreate when arguments exist; without arguments, the first read (in
     * onViewCreated) throws UninitializedPropertyAccessException.
     */
    private lateinit var style: TransportStyle
    /**
     * Holds the latest retry snackbar from a failed load so it can be dismissed when the view goes
     * away.
     */
    private var snackbar: Snackbar? = null

    override fun getStatusBarColor(): Int {
        return R.color.transparent
    }

    override fun getTransportHeader(): AppBarConfig? {
        return null
    }

    override fun getScreenName(): String? {
        return "bikes_map"
    }

    /**
     * The snippet pairs the favorite, which may be null, with the station, and onMarkerClick reads
     * it back with fromJson, so FavoriteBikeStation must round-trip through Gson.
     */
    private fun buildMarker(favorite: Favorite?, bikeStation: BikeStation): MapMarker {
        return MapMarker(
            bikeStation.name,
            gson.toJson(FavoriteBikeStation(favorite, bikeStation)), bikeStation.bikeStationInfo.latitude,
            bikeStation.bikeStationInfo.longitude,
            style.mapIcon
        )
    }

    private fun loadStations() {
        // Each callback below hides the loading state, unless the fragment has detached, in which
        // case it returns before doing so.
        showLoading()
        bikesRepository?.loadBikeStations(object : FavoriteRepository.BikeStationsListener {
            override fun onSuccess(bikeStationList: ArrayList<BikeStation>?) {
                // The response can arrive after the view is destroyed; returning here avoids
                // adding markers to a map that no longer exists.
                if (view == null || !isAdded || isRemoving) {
                    // Not attached anymore
                    return
                }
                // A null list adds no markers but still hides the loading state.
                if (bikeStationList != null) {
                    for (bikeStation in bikeStationList) {
                        // One favorite lookup is made per station, and markers are added only from
                        // its callback, so hideLoading below runs once the lookups are issued,
                        // whether or not their markers are already on the map.
                        bikesRepository?.getFavorite(bikeStation.id.toString(),
                            object : FavoriteRepository.FavoriteCallback {
                                override fun onFavorite(favorite: Favorite?) {
                                    addMarker(buildMarker(favorite, bikeStation))
                                }
                            })
                    }
                }
                hideLoading()
            }

            override fun onFailure(t: Throwable) {
                if (view == null || !isAdded || isRemoving) {
                    // Not attached anymore
                    return
                }
                hideLoading()

                // Tapping retry calls loadStations again, which shows loading and repeats the
                // whole request; the message names the transport via style.labelRes.
                snackbar = SnackbarHelper.showAction(
                    requireView().findViewById(R.id.snackbarContainer),
                    getString(R.string.error_message_loading,
                            context!!.getString(style.labelRes)),
                    actionText = getString(R.string.button_retry),
                    onClick = {
                        loadStations()
                    })
            }

            // An HTTP error is handled the same way as a failure; the status code is not used.
            override fun onHttpError(code: Int) {
                if (view == null || !isAdded || isRemoving) {
                    // Not attached anymore
                    return
                }
                hideLoading()

                snackbar = SnackbarHelper.showAction(
                    view = requireView().findViewById(R.id.snackbarContainer),
                    text = getString(R.string.error_message_loading,
                        context!!.getString(style.labelRes)),
                    actionText = getString(R.string.button_retry),
                    onClick = {
                        loadStations()
                    })
            }
        })
    }

    override fun onDestroyView() {
        // Dismissed before the base teardown so the snackbar does not outlive the view it is
        // attached to.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun usesLocationProvider(): Boolean {
        return true
    }

    override fun shouldShowToolbar(): Boolean {
        return false
    }

    fun isTranslucent(): Boolean {
        return true
    }

    override fun hasBottomPanel(): Boolean {
        return false
    }

    override fun getInfoWindowAdapter(): MapView2.InfoWindowAdapter {
        return BikeStationInfoWindow(context, style)
    }

    override fun getMapClickListener(): MapView2.MarkerClickListener {
        return object : MapView2.MarkerClickListener {

            override fun onMarkerClick(marker: Marker) {
                // The snippet written by buildMarker, or by a previous click, is the source of the
                // current favorite state.
                val favoriteBikeStation = gson.fromJson(marker.snippet, FavoriteBikeStation::class.java)

                val favorite = favoriteBikeStation.favorite
                // Removal updates the snippet at once, without waiting for the repository, so the
                // reshown info window already shows the station as not favorite.
                if (favorite != null) {
                    // Favorite removal
                    bikesRepository?.removeFavorite(favorite)
                    favoriteBikeStation.favorite = null
                    marker.setSnippet(gson.toJson(favoriteBikeStation))
                    marker.showInfoWindow()

                    SnackbarHelper.show(
                        view = view,
                        text = getString(R.string.message_favorite_removed),
                    )

                    Analytics.logEvent(FavoriteRemoveEvent(
                        stopCode = favoriteBikeStation.bikeStation.id.toString(),
                        provider = style.displayName,
                        origin = AnalyticsEvent.ScreenType.bike_map
                    ))
                    ErrorLogger.log(TAG, "Favorite deleted: " + favoriteBikeStation.bikeStation.id)
                } else {
                    // New favorite
                    bikesRepository?.addFavorite(favoriteBikeStation.bikeStation.id.toString(),
                        favoriteBikeStation.bikeStation.bikeStationInfo.number,
                        favoriteBikeStation.bikeStation.name,
                        object : FavoriteRepository.FavoriteCallback {
                            // The snippet is updated only after the repository answers. If it
                            // returns null, null is stored, and the next tap on that marker tries
                            // to add the favorite again.
                            override fun onFavorite(favorite: Favorite?) {
                                favoriteBikeStation?.favorite = favorite
                                marker.setSnippet(gson.toJson(favoriteBikeStation))
                                marker.showInfoWindow()
                                SnackbarHelper.show(
                                    view = view,
                                    text = getString(R.string.message_favorite_added),
                                )
                                Analytics.logEvent(FavoriteAddEvent(
                                    stopCode = favoriteBikeStation.bikeStation.id.toString(),
                                    provider = style.displayName,
                                ))
                                ErrorLogger.log(TAG, "Favorite Added: " + favoriteBikeStation?.bikeStation?.id + "|" + favorite?.name)
                            }
                        })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ErrorLogger.log(TAG, "Open")
        if (arguments != null) {
            // A missing key yields 0, which is passed on to getStyle.
            val styleId = requireArguments().getInt("KEY_ARGUMENT_STYLE")
            val styleRegistry = StyleRegistry()
            style = styleRegistry.getStyle(styleId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        if (context != null) {
            // Reuses the application's shared network client rather than creating one per
            // fragment.
            val client = (requireActivity().application as InterurbanosApplication).networkClient
            val contentResolver = context.contentResolver

            // Relies on style having been set in onCreate; both the repository and the markers use
            // it.
            bikesRepository = FavoriteRepository(style, contentResolver, client)
            loadStations()
        }
    }

    override fun readInitialLatitude(): Double {
        // Initial camera values come from string resources, so a value that is not numeric throws
        // NumberFormatException here.
        return resources.getString(R.string.bikes_initial_lat).toDouble()
    }

    override fun readInitialLongitude(): Double {
        return resources.getString(R.string.bikes_initial_lon).toDouble()
    }

    override fun readInitialZoom(): Float {
        return resources.getString(R.string.bikes_initial_zoom).toFloat()
    }

    override fun onCameraMove() {
        super.onCameraMove()
        // After the base handling, every camera move calls moveToInitialPosition.
        moveToInitialPosition()
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun isLocationAvailable(): Boolean {
        return true
    }

    override fun isCompactLayout(): Boolean {
        return false
    }

    companion object {
        /**
         * Tag for the open and favorite add/remove entries sent to ErrorLogger.
         */
        private val TAG = "BikesMap"
    }
}
