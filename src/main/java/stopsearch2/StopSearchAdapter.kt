/*
 * Shows stop search results in a RecyclerView as a flat list that mixes section headers and stops,
 * each drawn with its own layout. getItemViewType picks the type from each element's class, and
 * both onCreateViewHolder and onBindViewHolder branch on that type. Stops get the icon, colors and
 * optional code from their resolved style, and tapping one passes it to the click listener.
 */
package stopsearch2

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import stopsearch3.StopSearchViewHolder
import transport.style.StyleRegistry

class StopSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must hold only Stop and StopSuggestionsHeader elements, because any element that is not a
     * header is cast to Stop when it is bound.
     */
    private val stops = ArrayList<Any>()
    private var stopClickListener: ((Stop) -> Unit)? = null
    private val styleResolver = StyleRegistry()

    /**
     * Appends to what is already shown and never clears the list, so earlier items remain.
     */
    fun addStops(stops: ArrayList<Any>) {
        this.stops.addAll(stops)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM_SUGGESTION -> {
                val stop = stops[position] as Stop
                val style = styleResolver.getStyle(stop.style)
                viewHolder.itemView.apply {
                    findViewById<ImageView>(R.id.styleIcon).setImageResource(style.getIconRes())
                    // The accent tint is added behind the icon background only in dark theme.
                    if (context.isDarkTheme()) {
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.styleIconContainer).background
                            .setColorFilter(viewHolder.itemView.context.resources.getColor(style.getAccentColor10()), PorterDuff.Mode.DST_OVER)
                    }
                    findViewById<TextView>(R.id.stopName).text = stop.name
                    // The code line appears only for styles that show times; it is normalized by
                    // the style and colored with the style's primary color.
                    if (style.isTimeShown()) {
                        findViewById<TextView>(R.id.stopCode).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.stopCode).text = style.normalizeName(stop.code)
                        findViewById<TextView>(R.id.stopCode).setTextColor(context.resources.getColor(style.getPrimaryColor()))
                    } else {
                        findViewById<TextView>(R.id.stopCode).visibility = View.GONE
                    }
                    // Looks the stop up again by the bound position on click; addStops only
                    // appends, so earlier positions keep the same stop.
                    setOnClickListener {
                        stopClickListener?.invoke(stops[position] as Stop)
                    }
                }
            }
            TYPE_HEADER_SUGGESTION -> {
                val header = stops[position] as StopSuggestionsHeader
                viewHolder.itemView.findViewById<TextView>(R.id.headerTitle).apply {
                    text = context.getString(header.titleRes)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Headers get the header layout and holder, and every other type gets the stop layout with
        // StopSearchViewHolder.
        val root = if (viewType == TYPE_HEADER_SUGGESTION) LayoutInflater.from(parent.context).inflate(R.layout.item_stop_suggestions_header, parent, false) else LayoutInflater.from(parent.context).inflate(R.layout.item_stop_search, parent, false)
        return if (viewType == TYPE_HEADER_SUGGESTION) StopSuggestionsHeaderViewHolder(root) else StopSearchViewHolder(root)
    }

    fun setStopClickListener(stopClickListener: ((Stop) -> Unit)?) {
        this.stopClickListener = stopClickListener
    }

    override fun getItemCount(): Int {
        return stops.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a StopSuggestionsHeader yields 1 and a Stop yields 0.
        return if (stops[position] is StopSuggestionsHeader) TYPE_HEADER_SUGGESTION else TYPE_ITEM_SUGGESTION
    }

    companion object {
        private const val TYPE_ITEM_SUGGESTION = 0
        private const val TYPE_HEADER_SUGGESTION = 1
    }
}
