/*
 * Groups one service's destination, style type and bus times for a real-time row.
 */
package app.timelist.adapter

import com.calrofen.interurbanos.data.model.BusTime

data class ServiceTimes(val service: String, val type: Int, val destination: String, val times: List<BusTime>)
