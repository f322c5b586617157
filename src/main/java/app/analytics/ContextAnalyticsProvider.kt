package app.analytics

import android.content.Context
import android.util.Log
import app.analytics2.AnalyticsProvider

/**
 * Analytics provider of this build: no analytics service is linked in, so events, screens and user properties
 * go to the device log under the app's package name.
 */
class ContextAnalyticsProvider(context: Context) : AnalyticsProvider {

    private val tag = context.packageName

    override fun logEvent(name: String, parameters: Map<String, Any>?) {
        Log.i(tag, "event $name ${parameters ?: emptyMap<String, Any>()}")
    }

    override fun logScreen(screenName: String) {
        Log.i(tag, "screen $screenName")
    }

    override fun setUserProperty(name: String, value: String?) {
        Log.i(tag, "user property $name=$value")
    }
}
