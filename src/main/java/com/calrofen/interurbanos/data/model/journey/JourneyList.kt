/*
 * Groups the journeys found between two stops with their JourneysType and a JourneyStops holder
 * that carries the change stop.
 */
package com.calrofen.interurbanos.data.model.journey

import com.calrofen.interurbanos.data.model.Stop

/**
 * The journeys between two stops; for TRANSFER lists stops.transfer is the stop where they change.
 */
data class JourneyList(
    val journeys: List<Journey>,
    val journeysType: JourneysType,
    val stops: JourneyStops,
)

data class JourneyStops(val transfer: Stop)
