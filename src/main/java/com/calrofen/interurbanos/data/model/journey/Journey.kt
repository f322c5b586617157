package com.calrofen.interurbanos.data.model.journey

/**
 * One scheduled journey: times are "H:mm", duration like "25 min.", and transfers holds the
 * second leg when the journey changes vehicle.
 */
data class Journey(
    val startingTime: String,
    val arrivalTime: String,
    val route: String,
    val duration: String,
    val vehicleId: String,
    val transfers: List<Transfer>,
)
