/*
 * Builds the custom info window for a stop marker on the map. The stop is parsed from the marker's
 * JSON snippet and its style is looked up. A single view is inflated on first use and refilled on
 * each call with the icon, tint, name, optional code and the stop's services. The fragment is held
 * weakly, and once it is gone the adapter returns null.
 */
package app.map.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.view.ServicesFlowLayout
import transport.style.StyleProvider
import java.lang.ref.WeakReference
import map.Marker
import map.MapView2
import org.json.JSONException
import org.json.JSONObject

class StopMarkerInfoAdapter(
        fragment: Fragment,
        private val styleResolver: StyleProvider) : MapView2.InfoWindowAdapter {
    /**
     * Weak so the adapter does not keep the fragment alive; after it is collected getInfoWindow
     * returns null.
     */
    private val fragmentRef = WeakReference<Fragment>(fragment)
    /**
     * Reused across markers, so every part it shows must be reset on each call or it keeps the
     * previous stop's data.
     */
    private var cachedView: View? = null

    init {
        // The value lives in the companion and is shared, so the conversion runs only while it is
        // still zero, normally for the first adapter created.
        if (markerLineMargin == 0) {
            markerLineMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    fragment.resources.getDimension(R.dimen.map_marker_line_margin),
                    fragment.resources.displayMetrics).toInt()
        }
    }

    override fun getInfoWindow(marker: Marker?): View? {
        try {
            // The marker snippet carries the stop as JSON. Malformed JSON is printed and yields null.
            val stop = Stop(JSONObject(marker?.snippet))
            val style = styleResolver.getStyle(stop.style)
            val fragment = fragmentRef.get()


            // Everything below needs the fragment's inflater and resources; with no fragment this
            // block is skipped and the method falls through to return null.
            fragment?.let {
                if (cachedView == null) {
                    cachedView = it.getLayoutInflater(null).inflate(R.layout.marker_stop, null)
                }

                cachedView?.let {
                    it.findViewById<ImageView>(R.id.icon).setImageResource(style.iconRes)
                    val drawable = ResourcesCompat.getDrawable(it.resources, R.drawable.bg_timelist_infoblock_icon, null)
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, it.resources.getColor(style.accentColor10))
                        it.findViewById<ImageView>(R.id.icon).background = drawable
                    }
                    it.findViewById<TextView>(R.id.name).text = stop.name
                    // When the style allows it, the stop code, normalized by the style, goes into
                    // the distance view in the primary color; otherwise the view is hidden so a
                    // previous stop's code does not stay visible.
                    if (style.isTimeShown) {
                        val tv = it.findViewById<TextView>(R.id.distance)

                        val number = style.normalizeName(stop.code)

                        tv.visibility = View.VISIBLE
                        tv.text = number
                        tv.setTextColor(fragment.resources.getColor(style.primaryColor))
                    } else {
                        it.findViewById<TextView>(R.id.distance).visibility = View.GONE
                    }
                }

                // Old service views are removed first, because the cached view still holds the
                // children added for the previous marker.
                cachedView?.let {
                    val flowLayout: ViewGroup? = it.findViewById<ServicesFlowLayout>(R.id.stop_services)
                    if (flowLayout != null) flowLayout.removeAllViews()
                }

                // These sizes are set before addServices so they are already in place when the
                // service views are added.
                cachedView?.findViewById<ServicesFlowLayout>(R.id.stop_services)?.serviceTextRightMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen.map_info_window_service_text_margin_right)

                cachedView?.findViewById<ServicesFlowLayout>(R.id.stop_services)?.serviceTextTopMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen
                                .timelist_info_block_service_text_margin_top)

                cachedView?.findViewById<ServicesFlowLayout>(R.id.stop_services)?.minWidth =
                        fragment.resources.getDimensionPixelSize(R.dimen.map_info_window_service_text_width)

                cachedView?.findViewById<ServicesFlowLayout>(R.id.stop_services)?.textSize = 13f

                cachedView?.findViewById<ServicesFlowLayout>(R.id.stop_services)?.let {
                    val lines = stop.lines

                    it.addServices(style, lines)
                }

                return cachedView
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Always null; getInfoWindow supplies the whole window.
     */
    override fun getInfoContents(marker: Marker?): View? {
        // we are not implementing this
        return null

    }

    companion object {

        /**
         * Shared by all adapters; zero means it has not been computed yet.
         */
        private var markerLineMargin = 0
    }
}
