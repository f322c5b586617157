/*
 * Analytics event named scheduled_journey_access; construction stores the provider under the
 * provider parameter.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.ScreenType

class ScheduledJourneyAccessEvent(origin: ScreenType, provider: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "scheduled_journey_access"

    init {
        putParameter(ParameterName.provider, provider)
    }
}
