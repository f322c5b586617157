/*
 * Flattens a RouteList into display rows. Each route gives an origin, a stop-count and a
 * destination row, and a transfer row sits between consecutive routes. rebuildItems() builds those
 * rows and notifies the RecyclerView, and updateRoutes() swaps the route list and rebuilds. The
 * view type comes from each item's class, and the create and bind methods pick the holder and its
 * binding by that type.
 */
package app.routes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.RouteList
import transport.style.TransportStyle
import routeitems.RouteDestination
import routeitems.RouteItem
import routeitems.RouteOrigin
import routeitems.RouteStopCount
import routeitems.RouteTransfer
import app.routes2.DestinationViewHolder
import app.routes2.ItemViewHolder
import app.routes2.OriginViewHolder
import app.routes2.StopCountViewHolder
import adapter.BaseAdapter

class RoutesAdapter(private var style: TransportStyle, routeList: RouteList) : BaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Derived entirely from routeList; only rebuildItems() writes to it.
     */
    private var items = ArrayList<RouteItem>()
    private var routeList: RouteList

    init {
        this.routeList = routeList
        rebuildItems()
    }

    private fun rebuildItems() {
        items.clear()
        // For example, two routes give origin, count, destination, transfer, origin, count,
        // destination, which is seven rows.
        for (i in routeList.routes.indices) {
            val route = routeList.routes[i]
            // first() and last() throw on a route with no stops, so every route needs at least one
            // stop. A single-stop route gets the same stop as both origin and destination.
            items.add(RouteOrigin(route.stops.first().stopId, route.stops.first().stopName, route.direction, route.routeInfo.routeShortName))
            items.add(RouteStopCount(route.stops.first().stopId, route.routeInfo.routeShortName, route.stops))
            items.add(RouteDestination(route.stops.last().stopId, route.stops.last().stopName, route.routeInfo.routeShortName))
            // The transfer row is skipped after the last route, so it only ever separates two
            // routes.
            if (i < routeList.routes.size - 1) {
                items.add(RouteTransfer())
            }
        }
        // The whole list is replaced, so the entire data set is reported as changed.
        notifyDataSetChanged()
    }

    fun updateRoutes(routeList: RouteList) {
        this.routeList = routeList
        rebuildItems()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any RouteItem subclass not listed here is treated as an origin row.
        return when (item) {
            is RouteTransfer -> VIEW_TYPE_ITEM_TRANSFER
            is RouteOrigin -> VIEW_TYPE_ITEM_ORIGIN
            is RouteStopCount -> VIEW_TYPE_ITEM_STOP_COUNT
            is RouteDestination -> VIEW_TYPE_ITEM_DESTINATION
            else -> VIEW_TYPE_ITEM_ORIGIN
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // There is no branch for transfer rows, so they show their layout exactly as inflated.
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM_ORIGIN -> (holder as OriginViewHolder).bind(style, items[position] as RouteOrigin)
            VIEW_TYPE_ITEM_STOP_COUNT -> (holder as StopCountViewHolder).bind(style, items[position] as RouteStopCount)
            VIEW_TYPE_ITEM_DESTINATION -> (holder as DestinationViewHolder).bind(style, items[position] as RouteDestination)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_ITEM_ORIGIN -> viewHolder = OriginViewHolder(inflater.inflate(R.layout.item_route_origin_stop, parent, false))
            VIEW_TYPE_ITEM_STOP_COUNT -> viewHolder = StopCountViewHolder(inflater.inflate(R.layout.item_route_stop_count, parent, false))
            VIEW_TYPE_ITEM_DESTINATION -> viewHolder = DestinationViewHolder(inflater.inflate(R.layout.item_route_destination_stop, parent, false))
            // Transfer rows use the plain ItemViewHolder, which needs no bind call.
            VIEW_TYPE_ITEM_TRANSFER -> viewHolder = ItemViewHolder(inflater.inflate(R.layout.item_route_transfer, parent, false))
            else -> viewHolder = OriginViewHolder(inflater.inflate(R.layout.item_route_origin_stop, parent, false))
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {

        /**
         * These values link getItemViewType to the holder chosen in onCreateViewHolder, so they
         * must stay distinct.
         */
        const val VIEW_TYPE_ITEM_ORIGIN = 0
        const val VIEW_TYPE_ITEM_STOP_COUNT = 1
        const val VIEW_TYPE_ITEM_TRANSFER = 2
        const val VIEW_TYPE_ITEM_DESTINATION = 3
    }
}
