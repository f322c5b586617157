/*
 * Renders one favourite journey row. bind() colours the route line and the destination marker's
 * outline with the style's primary colour, then fills in the origin and destination stop names and
 * the style's map icon. The style is fixed when the holder is constructed, so every journey bound
 * through this holder gets the same colours and icon.
 */
package app.favorites

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import transport.style.TransportStyle
import transport.style.StyleRegistry

class FavoriteJourneyViewHolder(itemView: View, private val style: TransportStyle) : RecyclerView.ViewHolder(itemView) {

  private val styleRegistry: StyleRegistry

  init {
    styleRegistry = StyleRegistry()
  }

  fun bind(scheduledJourney: FavoriteScheduledJourney) {
    val resources = itemView.context!!.resources
    val mainColor = ResourcesCompat.getColor(resources, style.getPrimaryColor(), null)
    itemView.findViewById<View>(R.id.routeLine).setBackgroundColor(mainColor)
    // Casting to GradientDrawable lets setStroke recolour the marker's outline. The cast only
    // works while the resource is a shape drawable.
    val endIndicator = ResourcesCompat.getDrawable(itemView.resources, R.drawable.route_line_indicator_end, null)?.let { DrawableCompat.wrap(it) } as GradientDrawable
    // mutate() gives this row its own drawable state. Without it, changing the stroke could
    // recolour other views that share the same cached resource.
    endIndicator.mutate()
    // The stroke is 2dp converted to pixels and truncated by toInt(). For example, at density 3.0
    // it is 6px.
    endIndicator.setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, itemView.resources.displayMetrics).toInt(), mainColor)
    itemView.findViewById<FrameLayout>(R.id.destinationIndicator).background = endIndicator
    itemView.findViewById<TextView>(R.id.originStopName).text = scheduledJourney.originStopName
    itemView.findViewById<TextView>(R.id.destinationStopName).text = scheduledJourney.destinationStopName
    itemView.findViewById<ImageView>(R.id.transportIcon).setImageResource(style.getMapIcon())
  }
}
