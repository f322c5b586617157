/*
 * Analytics event named newsNotification_open that records the given news id under news_id.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class NewsNotificationOpenEvent(newsId: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "newsNotification_open"

    init {
        putParameter(ParameterName.news_id, newsId)
    }
}
