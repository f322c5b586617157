package app.analytics2

import android.content.Context
import app.analytics.AnalyticsProviderRegistry

/**
 * The app's analytics facade. init registers the providers of AnalyticsProviderRegistry; until then events go
 * nowhere.
 */
object Analytics {

    private val providers = ArrayList<AnalyticsProvider>()

    @JvmStatic
    fun init(context: Context) {
        AnalyticsProviderRegistry().addProviders(context, providers)
    }

    @JvmStatic
    fun logEvent(event: AnalyticsEvent?) {
        event ?: return
        providers.forEach { it.logEvent(event.eventName, event.parameters) }
    }

    @JvmStatic
    fun logScreen(screenName: String?) {
        screenName ?: return
        providers.forEach { it.logScreen(screenName) }
    }

    @JvmStatic
    fun setUserProperty(name: String, value: String?) {
        providers.forEach { it.setUserProperty(name, value) }
    }
}
