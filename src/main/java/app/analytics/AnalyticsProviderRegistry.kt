/*
 * Appends a single context-backed analytics provider to the list passed in; nothing is returned or
 * kept.
 */
package app.analytics

import android.content.Context
import app.analytics2.AnalyticsProvider

class AnalyticsProviderRegistry {

    fun addProviders(
        context: Context,
        analyticProviders: ArrayList<AnalyticsProvider>
    ) {
        analyticProviders.add(ContextAnalyticsProvider(context))
    }
}
