/*
 * Binds a route's final-stop row. It shows the stop name and recolours three shape drawables, the
 * line segment, the end marker and its border, with colours that TransportStyle picks by service
 * name. Each drawable is loaded fresh and mutated before being recoloured, so the change does not
 * reach other drawables loaded from the same resource.
 */
package app.routes2

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import com.calrofen.edinburghbustimes.R
import androidx.core.graphics.drawable.DrawableCompat
import routeitems.RouteDestination
import transport.style.TransportStyle

class DestinationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(style: TransportStyle, routeDestination: RouteDestination) {
        itemView.findViewById<TextView>(R.id.title).text = routeDestination.stopName

        // The line indicator is an InsetDrawable wrapping a GradientDrawable. Its stroke width of
        // 2 is raw pixels, unlike the dp-converted strokes further down.
        val lineIndicator = ResourcesCompat.getDrawable(itemView.resources, R.drawable.route_line_indicator, null) as InsetDrawable
        lineIndicator?.let {
            it.mutate()

            val layerDrawable = it.drawable as GradientDrawable

            layerDrawable.setStroke(
                2,
                ResourcesCompat.getColor(itemView.resources, style.getBackgroundColor(routeDestination.serviceName), null))

            layerDrawable.setColor(
                ResourcesCompat.getColor(itemView.resources, style.getServiceColor(routeDestination.serviceName), null))
            itemView.findViewById<FrameLayout>(R.id.lineIndicator).background = it
        }


        // The end marker's stroke uses the service colour at 2 dp; for example, 2 dp at density 3
        // becomes 6 px after toInt().
        val lineEndIndicator = ResourcesCompat.getDrawable(itemView.resources, R.drawable.route_line_indicator_end, null)?.let { DrawableCompat.wrap(it) } as GradientDrawable
        lineEndIndicator.mutate()
        lineEndIndicator.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                itemView.resources.displayMetrics
            ).toInt(), ResourcesCompat.getColor(itemView.resources, style.getServiceColor(routeDestination.serviceName), null))
        itemView.findViewById<FrameLayout>(R.id.lineEndIndicator).background = lineEndIndicator

        // The border ring is a 1 dp stroke in the background colour. Its view is set visible on
        // every bind rather than relying on the layout's default.
        val lineEndIndicatorBorder = ResourcesCompat.getDrawable(itemView.resources, R.drawable.route_line_indicator_end_border, null)  as GradientDrawable
        lineEndIndicatorBorder.mutate()
        lineEndIndicatorBorder.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                itemView.resources.displayMetrics
            ).toInt(), ResourcesCompat.getColor(itemView.resources, style.getBackgroundColor(routeDestination.serviceName), null))
        itemView.findViewById<FrameLayout>(R.id.lineEndIndicatorBorder).visibility = View.VISIBLE
        itemView.findViewById<FrameLayout>(R.id.lineEndIndicatorBorder).background = lineEndIndicatorBorder
    }
}
