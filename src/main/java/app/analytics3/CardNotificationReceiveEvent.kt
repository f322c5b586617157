/*
 * Analytics event named cardNotification_receive, which adds no parameters of its own.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class CardNotificationReceiveEvent : AnalyticsEvent() {
    override val eventName: String
        get() = "cardNotification_receive"
}
