/*
 * Fills one real-time row from a ServiceTimes: its destination, a coloured service badge and up to
 * three time and platform pairs. bind begins by hiding every time and platform view, so a reused
 * holder shows only what the current item sets. Destination, service name, times and platforms are
 * all formatted by the TransportStyle's time grouper. showMap decides whether the badge appears,
 * and the style supplies the badge colours for each service.
 */
package app.timelist.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import transport.style.TransportStyle

class ServiceTimesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These views stay GONE unless the loop in bind fills them, which clears whatever a previous
     * item left in a recycled holder.
     */
    private fun hideUnusedRows() {
        itemView.findViewById<TextView>(R.id.timeTextView1).visibility = TextView.GONE
        itemView.findViewById<TextView>(R.id.timeTextView2).visibility = TextView.GONE
        itemView.findViewById<TextView>(R.id.timeTextView3).visibility = TextView.GONE
        itemView.findViewById<TextView>(R.id.platformTextView1).visibility = TextView.GONE
        itemView.findViewById<TextView>(R.id.platformTextView2).visibility = TextView.GONE
        itemView.findViewById<TextView>(R.id.platformTextView3).visibility = TextView.GONE
    }
    
    fun bind(serviceTime: ServiceTimes, style: TransportStyle) {
        hideUnusedRows()
        itemView.findViewById<TextView>(R.id.destinationTextView).text = style.createTimeGrouper().getDestination(serviceTime)
        val serviceName = style.createTimeGrouper().getService(serviceTime)
        
        if (style.showMap()) {
            itemView.findViewById<TextView>(R.id.serviceTextView).text = serviceName
            itemView.findViewById<TextView>(R.id.servicePlaceholderTextView).text = serviceName
            
            // The style returns a color resource id, which is resolved here against the row's
            // resources.
            val textColor = ResourcesCompat.getColor(itemView.findViewById<TextView>(R.id.serviceTextView).context.resources, style.getTextColor(serviceTime.service), null)
            itemView.findViewById<TextView>(R.id.serviceTextView).setTextColor(textColor)

            // INVISIBLE rather than GONE keeps the badge's space in the layout when the name is
            // empty.
            itemView.findViewById<TextView>(R.id.serviceTextView).visibility = if (serviceName.isNotEmpty()) { TextView.VISIBLE } else { TextView.INVISIBLE }

            itemView.findViewById<TextView>(R.id.servicePlaceholderTextView).visibility = TextView.INVISIBLE

            val drawable = ResourcesCompat.getDrawable(itemView.resources, R.drawable.bg_service_item_new, null) as GradientDrawable

            if (drawable != null) {
                // mutate gives this drawable its own state, so the stroke and fill below do not
                // change other drawables loaded from the same resource.
                drawable.mutate()
                // Draws a 2 px outline in the service's background color around a fill in its
                // service color.
                drawable.setStroke(2, ResourcesCompat.getColor(itemView.resources, style.getBackgroundColor(serviceTime.service), null))
                drawable.setColor(ResourcesCompat.getColor(itemView.resources, style.getServiceColor(serviceTime.service), null))

                itemView.findViewById<TextView>(R.id.serviceTextView).background = drawable
            }
        } else {
            itemView.findViewById<TextView>(R.id.serviceTextView).visibility = TextView.GONE
            itemView.findViewById<TextView>(R.id.servicePlaceholderTextView).visibility = TextView.GONE
        }
        var timeView: TextView
        var platformView: TextView
        // Only indexes 0 to 2 have views; at index 3 the else branch returns from bind, so with
        // five times the last two are dropped.
        for ((i, busTime) in serviceTime.times.withIndex()) {
            when (i){
                0 -> {
                    timeView = itemView.findViewById(R.id.timeTextView1)
                    platformView = itemView.findViewById(R.id.platformTextView1)
                }
                1 -> {
                    timeView = itemView.findViewById(R.id.timeTextView2)
                    platformView = itemView.findViewById(R.id.platformTextView2)
                }
                2 -> {
                    timeView = itemView.findViewById(R.id.timeTextView3)
                    platformView = itemView.findViewById(R.id.platformTextView3)
                }
                else -> return
            }
            timeView.text = style.createTimeGrouper().formatTime(busTime)
            timeView.visibility = TextView.VISIBLE
            // The platform shows only when both the raw platform and the grouper's value are
            // non-null; otherwise it stays GONE from hideUnusedRows.
            if (busTime.platform !== null && style.createTimeGrouper().getPlatform(busTime) !== null) {
                platformView.visibility = TextView.VISIBLE
                platformView.text = style.createTimeGrouper().getPlatform(busTime)
            }
        }
    }
}
