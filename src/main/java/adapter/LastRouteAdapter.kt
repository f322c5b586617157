package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.favorites.EmptyViewHolder
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.FavoriteRoute
import transport.style.StyleRegistry

/**
 * The last visited routes, newest first, coloured by each route's origin style. An empty list
 * shows one placeholder row.
 */
class LastRouteAdapter(private val routes: List<FavoriteRoute>) : BaseAdapter<RecyclerView.ViewHolder>() {

    private var onRouteSelectedListener: ((FavoriteRoute) -> Unit)? = null

    fun setOnRouteSelectedListener(listener: ((FavoriteRoute) -> Unit)?) {
        onRouteSelectedListener = listener
    }

    override fun getItemViewType(position: Int): Int = if (routes.isNotEmpty()) VIEW_TYPE_ITEM else VIEW_TYPE_EMPTY

    override fun getItemCount(): Int = if (routes.isNotEmpty()) routes.size else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_ITEM) {
            RouteViewHolder(inflater.inflate(R.layout.item_favorite_scheduled_journey_2, parent, false))
        } else {
            EmptyViewHolder(inflater.inflate(R.layout.item_route_empty, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is RouteViewHolder) {
            val route = routes[position]
            holder.bind(route)
            holder.itemView.setOnClickListener { onRouteSelectedListener?.invoke(route) }
        }
    }

    class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(route: FavoriteRoute) {
            val style = StyleRegistry().getStyle(route.originStopStyle)
            itemView.findViewById<View>(R.id.routeLine)
                .setBackgroundColor(ResourcesCompat.getColor(itemView.resources, style.getPrimaryColor(), null))
            itemView.findViewById<TextView>(R.id.originStopName).text = route.originStopName
            itemView.findViewById<TextView>(R.id.destinationStopName).text = route.destinationStopName
            itemView.findViewById<ImageView>(R.id.transportIcon).setImageResource(style.getMapIcon())
        }
    }

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_EMPTY = 1
    }
}
