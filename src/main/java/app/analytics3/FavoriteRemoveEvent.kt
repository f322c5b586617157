/*
 * Analytics event named favorite_remove that records stop code, provider and the origin screen,
 * which is stored as its enum constant name.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.ScreenType

class FavoriteRemoveEvent(stopCode: String, provider: String, origin: ScreenType) : AnalyticsEvent() {
    override val eventName: String
        get() = "favorite_remove"

    init {
        putParameter(ParameterName.stop_code, stopCode)
        putParameter(ParameterName.provider, provider)
        putParameter(ParameterName.origin, origin.name)
    }
}
