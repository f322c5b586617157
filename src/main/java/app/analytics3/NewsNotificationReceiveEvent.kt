/*
 * Analytics event named newsNotification_receive that records the given news id under news_id.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class NewsNotificationReceiveEvent(newsId: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "newsNotification_receive"

    init {
        putParameter(ParameterName.news_id, newsId)
    }
}
