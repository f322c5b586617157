/*
 * Supplies the map's info window for bike station markers. getInfoWindow inflates one view on its
 * first call and reuses it for every marker after that. Each call parses the marker snippet with
 * Gson and writes the station name, number, bike and dock counts and favourite icon into that
 * view. Because the view is shared, each call must overwrite every field or the previous marker's
 * values would remain. getInfoContents returns null, so the whole window comes from getInfoWindow,
 * and without a Context no view is built.
 */
package app.bike

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import favorites.FavoriteStore
import app.theme.isDarkTheme
import app.ui.ViewBackgrounds
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrofen.edinburghbustimes.R
import map.MapView2
import map.Marker
import transport.style.TransportStyle

/**
 * Fills one shared view for every bike station marker; each marker's snippet must hold a
 * FavoriteBikeStation as JSON.
 */
class BikeStationInfoWindow(context: Context?, style: TransportStyle) : MapView2.InfoWindowAdapter {

    private val context: Context?
    private val favoriteStore: FavoriteStore
    private val gson: Gson
    private val style: TransportStyle
    /**
     * Null until the first getInfoWindow call that has a context, then reused for every marker.
     */
    private var markerView: View? = null

    init {
        this.context = context
        this.style = style
        favoriteStore = FavoriteStore(context?.contentResolver)
        gson = GsonBuilder().create()
    }

    override fun getInfoWindow(marker: Marker?): View? {

        val context = this.context

        if (context != null) {
            if (markerView == null) {
                // The view is inflated without a parent because it is handed to the map rather
                // than added to a layout here.
                markerView = LayoutInflater.from(context).inflate(R.layout.marker_bike_station, null)
                markerView?.findViewById<TextView>(R.id.id_text)
                        ?.setTextColor(context.resources.getColor(R.color.white))
                val gradientDrawable = ResourcesCompat.getDrawable(context.resources,
                                                                   R.drawable.bg_service_item_new,
                                                                   null) as GradientDrawable
                // mutate() gives this drawable its own state, so setColor does not recolour other
                // drawables loaded from the same resource.
                gradientDrawable.mutate()
                gradientDrawable.setColor(context.resources.getColor(style.primaryColor))
                // This primary-coloured badge background only lasts until the code below sets a
                // new accentColor10 background on the same call.
                ViewBackgrounds.setBackground(markerView?.findViewById(R.id.id_text) as TextView?, gradientDrawable)
            }

            // A null or non-JSON marker snippet leaves no station to read, so every marker needs a
            // serialized snippet.
            val item = gson.fromJson(marker?.snippet, FavoriteBikeStation::class.java)
            markerView?.findViewById<TextView>(R.id.name)
                    ?.text = item.bikeStation.name

            // The number text starts out white. Outside dark theme it is set to the primary
            // colour, and in dark theme it stays white.
            if (!context.isDarkTheme()) {
                markerView?.findViewById<TextView>(R.id.id_text)
                        ?.setTextColor(context.resources.getColor(style.primaryColor))
            }
            markerView?.findViewById<TextView>(R.id.id_text)
                    ?.text = item.bikeStation.bikeStationInfo.number
            // A fresh mutated drawable is loaded on every call, so each marker's badge gets its
            // own accentColor10 fill instead of sharing one instance.
            val gradientDrawable = ResourcesCompat.getDrawable(context.resources,
                                                               R.drawable.bg_service_item_new,
                                                               null) as GradientDrawable
            gradientDrawable.mutate()
            gradientDrawable.setColor(ResourcesCompat.getColor(context.resources, style.accentColor10, null))
            markerView?.findViewById<TextView>(R.id.id_text)
                    ?.background = gradientDrawable
            markerView?.findViewById<TextView>(R.id.bikes_number)
                    ?.text = item.bikeStation.bikeStationInfo.dockBikes.toString()
            markerView?.findViewById<TextView>(R.id.docks_number)
                    ?.text = item.bikeStation.bikeStationInfo.freeBases.toString()
            markerView?.findViewById<TextView>(R.id.bikes_number)
                    ?.setTextColor(context.resources.getColor(style.primaryColor))
            markerView?.findViewById<TextView>(R.id.docks_number)
                    ?.setTextColor(context.resources.getColor(style.primaryColor))
            // Both branches set an image, so the reused view never keeps the previous marker's
            // icon. A non-null favorite gets ic_favorite and a null one gets ic_favorite_border.
            if (item.favorite != null) {
                markerView?.findViewById<ImageView>(R.id.favorite)
                        ?.setImageResource(R.drawable.ic_favorite)
            } else {
                markerView?.findViewById<ImageView>(R.id.favorite)
                        ?.setImageResource(R.drawable.ic_favorite_border)
            }

            // setImageResource just replaced the drawable, so the primary-colour tint has to be
            // applied again on every call.
            markerView?.findViewById<ImageView>(R.id.favorite)
                    ?.drawable?.let {
                        DrawableCompat.setTint(
                            it,
                            context.resources.getColor(style.primaryColor)
                                              )
                     }

            return markerView
        } else {
            return null
        }
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }
}
