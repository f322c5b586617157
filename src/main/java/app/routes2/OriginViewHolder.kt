/*
 * Binds a route's first-stop row. It shows the stop name, a direction line formatted from a string
 * resource, and a service badge whose text, fill, stroke and text colour come from TransportStyle
 * by service name. The line indicator under the badge is coloured the same way as in the other
 * route rows.
 */
package app.routes2

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import com.calrofen.edinburghbustimes.R
import routeitems.RouteOrigin
import transport.style.TransportStyle

class OriginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(style: TransportStyle, routeOrigin: RouteOrigin) {
        itemView.findViewById<TextView>(R.id.title).text = routeOrigin.stopName
        // The direction is passed as a format argument, so the resource string decides the
        // surrounding wording.
        itemView.findViewById<TextView>(R.id.direction).text = itemView.resources.getString(R.string.route_item_origin_direction, routeOrigin.direction)
        itemView.findViewById<TextView>(R.id.serviceNumber).text = routeOrigin.serviceName
        itemView.findViewById<TextView>(R.id.serviceNumber).setTextColor(ResourcesCompat.getColor(itemView.resources, style.getTextColor(routeOrigin.serviceName), null))

        // Mutated before recolouring so that other drawables loaded from bg_service_item_new keep
        // their own colours. The stroke width of 2 is in raw pixels.
        val drawable = ResourcesCompat.getDrawable(itemView.resources, R.drawable.bg_service_item_new, null) as GradientDrawable
        drawable.mutate()
        drawable.setStroke(
            2,
            ResourcesCompat.getColor(itemView.resources, style.getBackgroundColor(routeOrigin.serviceName), null)
        )
        drawable.setColor(
            ResourcesCompat.getColor(
                itemView.resources,
                style.getServiceColor(routeOrigin.serviceName),
                null
            )
        )

        itemView.findViewById<TextView>(R.id.serviceNumber).background = drawable

        val lineIndicator = ResourcesCompat.getDrawable(
            itemView.resources,
            R.drawable.route_line_indicator,
            null
        ) as InsetDrawable
        // Same line-segment colouring as the destination and stop-count rows: background colour
        // for the stroke, service colour for the fill.
        lineIndicator?.let {
            it.mutate()

            val layerDrawable = it.drawable as GradientDrawable

            layerDrawable.setStroke(
                2,
                ResourcesCompat.getColor(
                    itemView.resources,
                    style.getBackgroundColor(routeOrigin.serviceName),
                    null
                )
            )

            layerDrawable.setColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    style.getServiceColor(routeOrigin.serviceName),
                    null
                )
            )
            itemView.findViewById<FrameLayout>(R.id.lineIndicator).background = it
        }
    }
}
