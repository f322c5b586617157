/*
 * Models the routes between two stops: a RouteList of Route legs, each naming its service through
 * RouteInfo and listing its RouteStop entries.
 */
package com.calrofen.interurbanos.data.model

/**
 * The routes from an origin to a destination stop: one route per leg, in travel order.
 */
data class RouteList(val routes: List<Route>)

/**
 * One leg on one service: its direction (the service's destination) and its stops from boarding
 * to alighting.
 */
data class Route(val direction: String, val routeInfo: RouteInfo, val stops: List<RouteStop>)

data class RouteInfo(val routeShortName: String)

data class RouteStop(val stopId: String, val stopName: String)
