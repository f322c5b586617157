/*
 * Analytics event named serviceMap_open that records the provider and, under map_name, the name
 * passed in.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class ServiceMapOpenEvent(provider: String, name: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "serviceMap_open"

    init {
        putParameter(ParameterName.provider, provider)
        putParameter(ParameterName.map_name, name)
    }
}
