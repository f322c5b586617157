/*
 * Analytics event named serviceMapList_open that records the given provider under provider.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class ServiceMapListOpenEvent(provider: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "serviceMapList_open"

    init {
        putParameter(ParameterName.provider, provider)
    }
}
