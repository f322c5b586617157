/*
 * Analytics event named timeList_access that records the origin screen, as its enum constant name,
 * and the stop code accessed.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.ScreenType

class TimeListAccessEvent(origin: ScreenType, stopCode: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "timeList_access"

    init {
        putParameter(ParameterName.origin, origin.name)
        putParameter(ParameterName.stop_code, stopCode)
    }
}
