/*
 * Binds one row that may show a transfer. When the row above runs the same vehicle, the route,
 * times, connector and countdown are hidden, so the rows read as one continuing trip. The
 * connector is shown only when a next row exists and runs a different vehicle. When the journey
 * has transfers, the first one fills a second route badge and its times. Otherwise a no-transfer
 * label replaces the transfer layout.
 */
package ui.journey

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.journey.Journey
import transport.style.TransportStyle
import java.util.Calendar

/**
 * A holder that represents a journey scheduled item view
 */
class TransferViewHolder(itemView:View, private var style:TransportStyle):RecyclerView.ViewHolder(itemView)  {

    init {
        itemView.findViewById<TextView>(R.id.remainingTimeTextView).setTextColor(ResourcesCompat.getColor(itemView.context.resources,style.getPrimaryColor(),null))
    }

    fun bind(journey: Journey,previousId:String,nextId:String) {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the columns stay aligned
        // with the row above.
        if (previousId == journey.vehicleId) {
            itemView.findViewById<TextView>(R.id.routeTextView).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.startingTimeTextView).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.arrivalTimeTextView).visibility = View.INVISIBLE
            itemView.findViewById<View>(R.id.journeyConnector)?.visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.routeTextView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.startingTimeTextView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.arrivalTimeTextView).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.journeyConnector)?.visibility = View.VISIBLE
            // Uses the same countdown as a plain row. For example, a start 30 minutes from now
            // shows "(30m)", and a departure more than an hour away or already past hides the
            // label.
            val currentTime = Calendar.getInstance()
            val startingTime = Calendar.getInstance()
            startingTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(journey.startingTime.split(":")[0]))
            startingTime.set(Calendar.MINUTE, Integer.parseInt(journey.startingTime.split(":")[1]))
            val diff = startingTime.timeInMillis - currentTime.timeInMillis

            if (diff >= 1 && diff < 3600000) {
                val diffMinutes = diff / 1000 / 60

                itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.text = "($diffMinutes" + "m)"
            } else {
                itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.visibility = View.INVISIBLE
            }


        }

        // This check must run after the block above because it overrides the connector visibility
        // set there. The last row gets an empty nextId from the adapter, so its connector is
        // always hidden.
        if (nextId.isEmpty() || nextId == journey.vehicleId) {
            itemView.findViewById<View>(R.id.journeyConnector)?.visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.journeyConnector)?.visibility = View.VISIBLE
        }
        // Texts and colours are set even when the views are hidden, so a recycled row never keeps
        // another journey's values.
        itemView.findViewById<TextView>(R.id.routeTextView).text = journey.route
        itemView.findViewById<TextView>(R.id.startingTimeTextView).text = journey.startingTime
        itemView.findViewById<TextView>(R.id.arrivalTimeTextView).text = journey.arrivalTime
        itemView.findViewById<TextView>(R.id.durationTextView).text = journey.duration.replace("in.","")
        itemView.findViewById<TextView>(R.id.routeTextView).setTextColor(ResourcesCompat.getColor(itemView.resources,style.getTextColor(journey.route), null))
        val bgDrawable = ResourcesCompat.getDrawable(itemView.resources, R.drawable.bg_service_item_new, null) as GradientDrawable
        bgDrawable.mutate()
        bgDrawable.setStroke(2, ResourcesCompat.getColor(itemView.resources,style.getBackgroundColor(journey.route), null))
        bgDrawable.setColor(ResourcesCompat.getColor(itemView.resources,style.getServiceColor(journey.route), null))
        itemView.findViewById<TextView>(R.id.routeTextView).background = bgDrawable

        // Only transfers[0] is displayed. Any further transfers in the list do not appear in the
        // row.
        if (!journey.transfers.isEmpty()) {
            itemView.findViewById<TextView>(R.id.transferRouteTextView).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.transferLayout).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.noTransferTextView).visibility = View.GONE
            // This replaces the arrival text set a few lines above with the first transfer's
            // arrivalTime. The journey's own arrivalTime goes into the transfer arrival field
            // instead, so these two lines must stay after that earlier assignment.
            itemView.findViewById<TextView>(R.id.arrivalTimeTextView).text = journey.transfers[0].arrivalTime
            itemView.findViewById<TextView>(R.id.transferRouteTextView).text = journey.transfers[0].route
            itemView.findViewById<TextView>(R.id.transferDepartureTimeTextView).text = journey.transfers[0].departureTime
            itemView.findViewById<TextView>(R.id.transferArrivalTimeTextView).text = journey.arrivalTime
            itemView.findViewById<TextView>(R.id.transferRouteTextView).setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    style.getTextColor(journey.transfers[0].route)
                    , null
                )
            )
            // The second badge needs its own mutated drawable, because its colours come from the
            // transfer's route, not the main route.
            val bgDrawable2 =
                ResourcesCompat.getDrawable(itemView.resources, R.drawable.bg_service_item_new, null) as GradientDrawable
            bgDrawable2.mutate()
            bgDrawable2.setStroke(
                2,ResourcesCompat.getColor(itemView.resources,
                    style .getBackgroundColor( journey.transfers[0].route), null
                )
            )
            bgDrawable2.setColor(
                ResourcesCompat.getColor(itemView.resources,
                    style.getServiceColor(journey.transfers[0].route), null
                )
            )
            itemView.findViewById<TextView>(R.id.transferRouteTextView).background = bgDrawable2
        } else {
            // The transfer badge keeps its space, while the transfer layout is removed and the
            // no-transfer label takes its place. This resets rows that a journey with a transfer
            // used earlier.
            itemView.findViewById<TextView>(R.id.transferRouteTextView).visibility = View.INVISIBLE
            itemView.findViewById<LinearLayout>(R.id.transferLayout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.noTransferTextView).visibility = View.VISIBLE
        }
    }

}
