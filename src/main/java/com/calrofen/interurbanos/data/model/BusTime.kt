package com.calrofen.interurbanos.data.model

/**
 * One real-time arrival at a stop: time as the server formats it ("5 min."), the service, its
 * transport type code, the destination and, where the stop has them, the platform.
 */
data class BusTime(
    val time: String,
    val service: String,
    val type: Int,
    val destination: String,
    val platform: String?,
)
