/*
 * RouteItem is an open, empty base so one list can hold all four row kinds; only RouteStopCount
 * carries mutable state.
 */
package routeitems

import com.calrofen.interurbanos.data.model.RouteStop

/** One row of the route directions list. */
open class RouteItem

/** The stop where a leg starts, with the leg's direction and service. */
class RouteOrigin(val stopId: String, val stopName: String, val direction: String, val serviceName: String) : RouteItem()

/** The stops of a leg, shown as a count that expands to the intermediate stops. */
class RouteStopCount(val stopId: String, val serviceName: String, val stops: List<RouteStop>) : RouteItem() {
    /**
     * Starts collapsed; the flag lives on the item object, so it keeps its value as long as that
     * item is kept.
     */
    var expanded = false
}

/** The stop where a leg ends. */
class RouteDestination(val stopId: String, val stopName: String, val serviceName: String) : RouteItem()

/** A change between two legs. */
class RouteTransfer : RouteItem()
