/*
 * Analytics event named route_open that records origin stop code, destination stop code and
 * provider, the same three parameters dynamic_timetable records.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class RouteOpenEvent(originStopCode: String, destinationStopCode: String, provider: String)
    : AnalyticsEvent() {
    override val eventName: String
        get() = "route_open"

    init {
        putParameter(ParameterName.origin_stop_code, originStopCode)
        putParameter(ParameterName.destination_stop_code, destinationStopCode)
        putParameter(ParameterName.provider, provider)
    }
}
