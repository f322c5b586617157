/*
 * Analytics event named news_open that records the origin screen, as its enum constant name, and
 * the news id.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.ScreenType

class NewsOpenEvent(origin: ScreenType, newsId: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "news_open"

    init {
        putParameter(ParameterName.origin, origin.name)
        putParameter(ParameterName.news_id, newsId)
    }
}
