/*
 * Fills one schedule row with the departure time as an hour and a zero-padded minute, the
 * destination, and a route badge whose colours come from the given TransportStyle.
 */
package app.timelist.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.TimeSchedule
import transport.style.TransportStyle

import java.util.Calendar

class TimeScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  init {
    ButterKnife.bind(this, itemView)
  }

  /**
   * Calendar.getInstance uses the device's default time zone, so the hour shown depends on it.
   */
  fun bindTimeSchedule(
    timeSchedule: TimeSchedule,
    style: TransportStyle
  ) {
    with(itemView) {
      val calendar = Calendar.getInstance()
      calendar.time = timeSchedule.departureTime
      // The hour is not padded but the minute is: 7:03 gives "7:03" and 14:30 gives "14:30".
      val sb = StringBuilder().apply {
        append(calendar.get(Calendar.HOUR_OF_DAY))
        append(":")
        if (calendar.get(Calendar.MINUTE) < 10) {
          append("0")
        }
        append(calendar.get(Calendar.MINUTE))
      }

      // When the style hides the map, the badge is gone, but its background and text are still set
      // below.
      if (style.showMap()) {
        val textColor = ResourcesCompat.getColor(
            this.findViewById<TextView>(R.id.routeName).context.resources,
            style.getTextColor(timeSchedule.routeShortName), null
        )
        this.findViewById<TextView>(R.id.routeName).setTextColor(textColor)
        this.findViewById<TextView>(R.id.routeName).visibility = View.VISIBLE
      } else {
        this.findViewById<TextView>(R.id.routeName).visibility = View.GONE
      }

      // The resource must inflate to a GradientDrawable or the cast throws. mutate gives this row
      // its own drawable state, so the stroke and fill set here do not recolour other rows loaded
      // from the same resource.
      val drawable = ResourcesCompat.getDrawable(resources, R.drawable.bg_service_item_new, null)
              as GradientDrawable
      drawable.mutate()
      drawable.setStroke(2, ResourcesCompat.getColor(resources, style.getBackgroundColor(timeSchedule.routeShortName), null))
      drawable.setColor(ResourcesCompat.getColor(resources, style.getServiceColor(timeSchedule.routeShortName), null))

      this.findViewById<TextView>(R.id.routeName).background = drawable
      this.findViewById<TextView>(R.id.timeText).text = sb.toString()
      this.findViewById<TextView>(R.id.destinationText).text = timeSchedule.destination
      this.findViewById<TextView>(R.id.routeName).text = timeSchedule.routeShortName
    }
  }
}
