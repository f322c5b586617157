/*
 * Analytics event named route_access; construction stores the provider under the provider
 * parameter.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.ScreenType

class RouteAccessEvent(origin: ScreenType, provider: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "route_access"

    init {
        putParameter(ParameterName.provider, provider)
    }
}
