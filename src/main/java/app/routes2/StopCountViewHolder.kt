/*
 * Binds a collapsible row that gives a route's stop count and lists the stops between the first
 * and the last. bind rebuilds the inner list on every call, sets a click toggle only when there
 * are intermediate stops, and sets the list's visibility and the icon from
 * routeStopCount.expanded. onToggleClick flips that flag on the model and applies the same
 * visibility rules, so the open or closed state is kept on the RouteStopCount and a later bind
 * restores it. The header and each inflated stop row get their own mutated line drawable in the
 * service's colours.
 */
package app.routes2

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import com.calrofen.edinburghbustimes.R
import routeitems.RouteStopCount
import transport.style.TransportStyle

class StopCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private fun onToggleClick(
            routeStopCount: RouteStopCount,
            container: View,
            view: View
        ) {
            // The model flag is flipped first, so both this branch and any later bind read the new
            // state.
            routeStopCount.expanded = !routeStopCount.expanded

            if (routeStopCount.expanded) {
                container.findViewById<LinearLayout>(R.id.stopsContainer).visibility = View.VISIBLE
                container.findViewById<ImageView>(R.id.expandIcon).setImageResource(R.drawable.ic_expand_less)
            } else {
                container.findViewById<LinearLayout>(R.id.stopsContainer).visibility = View.GONE
                container.findViewById<ImageView>(R.id.expandIcon).setImageResource(R.drawable.ic_expand_more)
            }
        }
    }

    fun bind(style: TransportStyle, routeStopCount: RouteStopCount) {
        val container = itemView

        // The shown count is stops.size - 1; for example, 5 stops shows "4", and the string
        // resource supplies the wording.
        container.findViewById<TextView>(R.id.title).text = container.resources.getString(R.string.route_item_stop_count, (routeStopCount.stops.size - 1).toString())

        val layoutInflater = LayoutInflater.from(container.context)

        // Cleared first so that binding again does not append to rows left by an earlier bind.
        container.findViewById<LinearLayout>(R.id.stopsContainer).removeAllViews()
        // Intermediate stops only: first and last are left out
        val intermediateStops = routeStopCount.stops.drop(1).dropLast(1)
        // Each inflate call attaches its row to the end of the list, so after clearing, the child
        // index equals the list index. For example, stops A, B, C, D give B at index 0 and C at
        // index 1.
        intermediateStops.forEachIndexed { index, stop ->
            layoutInflater.inflate(R.layout.item_route_mid_stop, container.findViewById<LinearLayout>(R.id.stopsContainer), true)

            val itemContainer = container.findViewById<LinearLayout>(R.id.stopsContainer).getChildAt(index)
            itemContainer.findViewById<TextView>(R.id.title).text = stop.stopName

            val lineIndicator = ResourcesCompat.getDrawable(
                container.resources,
                R.drawable.route_line_indicator,
                null
            ) as InsetDrawable
            lineIndicator?.let {
                it.mutate()

                val layerDrawable = it.drawable as GradientDrawable

                layerDrawable.setStroke(
                    2,
                    ResourcesCompat.getColor(
                        container.resources,
                        style.getBackgroundColor(routeStopCount.serviceName),
                        null
                    )
                )

                layerDrawable.setColor(
                    ResourcesCompat.getColor(
                        container.resources,
                        style.getServiceColor(routeStopCount.serviceName),
                        null
                    )
                )
                itemContainer.findViewById<FrameLayout>(R.id.lineIndicator).background = lineIndicator
            }
        }

        // With two or fewer stops there is nothing to expand, so the icon is hidden and the click
        // listener removed. Removing it stops a reused view from keeping a toggle from an earlier
        // bind.
        if (intermediateStops.isNotEmpty()) {
            container.findViewById<ImageView>(R.id.expandIcon).visibility = View.VISIBLE
            container.setOnClickListener { view -> onToggleClick(routeStopCount, container, view) }
        } else {
            container.setOnClickListener(null)
            container.findViewById<ImageView>(R.id.expandIcon).visibility = View.GONE
        }

        // Repeats onToggleClick's visibility rules so the view matches the model flag without a
        // click.
        if (routeStopCount.expanded) {
            container.findViewById<LinearLayout>(R.id.stopsContainer).visibility = View.VISIBLE
            container.findViewById<ImageView>(R.id.expandIcon).setImageResource(R.drawable.ic_expand_less)
        } else {
            container.findViewById<LinearLayout>(R.id.stopsContainer).visibility = View.GONE
            container.findViewById<ImageView>(R.id.expandIcon).setImageResource(R.drawable.ic_expand_more)
        }

        // The header row's own line segment, coloured the same way as each inner stop row's.
        val lineIndicator = ResourcesCompat.getDrawable(
            container.resources,
            R.drawable.route_line_indicator,
            null
        ) as InsetDrawable
        lineIndicator?.let {
            it.mutate()

            val layerDrawable = it.drawable as GradientDrawable

            layerDrawable.setStroke(
                2,
                ResourcesCompat.getColor(
                    container.resources,
                    style.getBackgroundColor(routeStopCount.serviceName),
                    null
                )
            )

            layerDrawable.setColor(
                ResourcesCompat.getColor(
                    container.resources,
                    style.getServiceColor(routeStopCount.serviceName),
                    null
                )
            )
            container.findViewById<FrameLayout>(R.id.lineIndicator).background = lineIndicator
        }
    }
}
