/*
 * Analytics event named card_save, which adds no parameters of its own.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class CardSaveEvent : AnalyticsEvent() {
    override val eventName: String
        get() = "card_save"
}
