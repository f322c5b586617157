/*
 * Analytics event named bikeFavorite_refresh that tags the event with the given bike station id.
 */
package app.analytics3

import app.analytics2.AnalyticsEvent

class BikeFavoriteRefreshEvent(bikeStationId: String) : AnalyticsEvent() {
    override val eventName: String
        get() = "bikeFavorite_refresh"

    init {
        putParameter(ParameterName.bike_station_id, bikeStationId)
    }
}
