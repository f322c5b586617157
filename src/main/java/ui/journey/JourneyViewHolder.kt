/*
 * Binds one journey into a plain row. The route badge is coloured by the TransportStyle, and the
 * row shows start time, arrival time and duration. A countdown in minutes appears only when the
 * departure is less than an hour away. The remaining-time colour depends only on the style, so it
 * is set once per holder rather than on every bind.
 */
package ui.journey

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.journey.Journey
import transport.style.TransportStyle
import java.util.Calendar
import android.graphics.drawable.GradientDrawable

/**
 * A holder that represents a journey scheduled item view
 */
class JourneyViewHolder(itemView:View,private var style:TransportStyle):RecyclerView.ViewHolder(itemView){

    init {
        itemView.findViewById<TextView>(R.id.remainingTimeTextView).setTextColor(ResourcesCompat.getColor(itemView.context.resources,style.getPrimaryColor(),null))
    }

    fun bind(journey: Journey, previousId: String, nextId: String) {

        itemView.findViewById<TextView>(R.id.routeTextView).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.startingTimeTextView).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.arrivalTimeTextView).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.journeyConnector)?.visibility = View.VISIBLE
        val currentTime = Calendar.getInstance()
        // getInstance fills in today's date and the current seconds, and only the hour and minute
        // from the "HH:mm" string replace them. For example, at 10:20 a start of "10:45" gives a
        // diff of about 25 minutes. A departure past midnight, such as "00:10" at 23:50, comes out
        // negative.
        val startingTime = Calendar.getInstance()
        startingTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(journey.startingTime.split(":")[0]))
        startingTime.set(Calendar.MINUTE, Integer.parseInt(journey.startingTime.split(":")[1]))
        val diff = startingTime.timeInMillis - currentTime.timeInMillis
        // The window runs from 1 ms to just under 3,600,000 ms, so the label ranges from "(0m)" to
        // "(59m)". Past or later departures keep their space but show nothing.
        if (diff >= 1 && diff < 3600000) {
            val minutes = diff / 1000 / 60
            itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.text = "(" + minutes + "m)"
        } else {
            itemView.findViewById<TextView>(R.id.remainingTimeTextView)?.visibility = View.INVISIBLE
        }
        itemView.findViewById<TextView>(R.id.routeTextView).text = journey.route
        itemView.findViewById<TextView>(R.id.startingTimeTextView).text = journey.startingTime
        itemView.findViewById<TextView>(R.id.arrivalTimeTextView).text = journey.arrivalTime
        // Every "in." in the duration text is removed before it is shown.
        itemView.findViewById<TextView>(R.id.durationTextView).text = journey.duration.replace("in.", "")
        itemView.findViewById<TextView>(R.id.routeTextView).setTextColor(ResourcesCompat.getColor(itemView.resources,style.getTextColor(journey.route),null))
        // mutate gives this badge its own drawable state. Without it, setStroke and setColor would
        // change the shared drawable and recolour the badges of other rows. The stroke width is 2
        // pixels.
        val bgDrawable = ResourcesCompat.getDrawable(itemView.resources, R.drawable.bg_service_item_new, null) as GradientDrawable
        bgDrawable.mutate()
        bgDrawable.setStroke(2, ResourcesCompat.getColor(itemView.resources,style.getBackgroundColor(journey.route),null))
        bgDrawable.setColor(ResourcesCompat.getColor(itemView.resources,style.getServiceColor(journey.route), null))
        itemView.findViewById<TextView>(R.id.routeTextView).background = bgDrawable
    }
}
