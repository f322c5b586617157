package com.calrofen.interurbanos.data.model

/**
 * A stop's timetabled departures; busStop is the stop as the server knows it.
 */
data class TimeScheduleList(
    val busStop: Stop?,
    val times: List<TimeSchedule>?,
)
