/*
 * Base for analytics events. A subclass names the event and adds values through putParameter,
 * which keys each value by the enum constant's name, so the constant's spelling is the key that
 * gets sent.
 */
package app.analytics2

abstract class AnalyticsEvent {
    abstract val eventName: String

    var parameters: HashMap<String, Any>? = null
        private set

    enum class ParameterName {
        stop_code,
        provider,
        origin,
        bike_station_id,
        news_id,
        contact_option,
        map_name,
        origin_stop_code,
        destination_stop_code,
    }

    enum class ScreenType {
        favorite_list,
        time_list,
        bike_map,
        stop_search,
        code_query,
        map,
        tract_search,
        notification,
        news_list,
    }

    /**
     * The map is created on the first call, so parameters stays null for an event that adds none;
     * repeating a name replaces its earlier value.
     */
    protected fun putParameter(paramName: ParameterName, value: Any) {
        parameters
            .run {
                if (this == null) {
                    parameters = HashMap()
                    parameters!!
                } else this
            }
            .put(paramName.name, value)
    }
}
