package com.calrofen.interurbanos.data.model

import java.util.Date

/**
 * One timetabled departure from a stop.
 */
data class TimeSchedule(
    val departureTime: Date,
    val routeShortName: String,
    val destination: String,
    val type: Int,
)
