package com.calrofen.interurbanos.data.model

/**
 * One stop of a service's tract: the stop's code, its name and the lines that call there.
 */
data class Tract(
    val codStop: String,
    val stopName: String,
    val lines: String,
)
