/*
 * Analytics event named favorite_add that records the stop code and the provider of that stop.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class FavoriteAddEvent(stopCode: String, provider: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "favorite_add"

    init {
        putParameter(ParameterName.stop_code, stopCode)
        putParameter(ParameterName.provider, provider)
    }
}
