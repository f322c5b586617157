package app.analytics2

/**
 * One analytics backend; Analytics hands every event, screen and user property to each registered provider.
 */
interface AnalyticsProvider {
    fun logEvent(name: String, parameters: Map<String, Any>?)
    fun logScreen(screenName: String)
    fun setUserProperty(name: String, value: String?)
}
