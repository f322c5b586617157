/*
 * Analytics event named dynamic_timetable; its init block stores the origin and destination stop
 * codes and the provider as parameters when the event is built.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class DynamicTimetableEvent(originStopCode: String, destinationStopCode: String, provider: String)
    : AnalyticsEvent() {
    override val eventName: String
        get() = "dynamic_timetable"

    init {
        putParameter(ParameterName.origin_stop_code, originStopCode)
        putParameter(ParameterName.destination_stop_code, destinationStopCode)
        putParameter(ParameterName.provider, provider)
    }
}
