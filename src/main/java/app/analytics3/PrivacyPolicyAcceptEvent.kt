/*
 * Analytics event named privacyPolicy_accept, which adds no parameters of its own.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class PrivacyPolicyAcceptEvent : AnalyticsEvent() {
    override val eventName: String
        get() = "privacyPolicy_accept"
}
