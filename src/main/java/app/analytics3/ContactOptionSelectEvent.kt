/*
 * Analytics event named contactOption_select that records the chosen option string under
 * contact_option.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class ContactOptionSelectEvent(option: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "contactOption_select"

    init {
        putParameter(ParameterName.contact_option, option)
    }
}
