/*
 * Counts how often each transport style is used, storing one integer per segmentation name in the
 * audience_counters preferences file. After each recorded use, the counts of all registry styles
 * are summed. Once the sum reaches the threshold, the highest count's name is set as the
 * most_used_transport user property and every count returns to zero, starting a new round.
 */
package app.analytics2

import android.content.Context
import transport.style.StyleRegistry
import transport.style.TransportStyle

class AudienceCounter(
    private val context: Context,
) {

    private val styleRegistry = StyleRegistry()

    fun recordUsage(style: TransportStyle?) {
        if (style != null) {
            val name = style.transportSegmentationName
            incrementCounter(name)
            maybeUpdateMostUsed()
        }
    }

    // Rule: update occurs every N total targets
    // Find most used target and log it
    private fun maybeUpdateMostUsed() {
        // Example: bus 30 and tram 20 make 50, so bus is reported. Ties go to the style the
        // registry lists first, since only a strictly greater count replaces the best.
        if (getTotalCount() >= RELEVANCY_CALIBRATION_THRESHOLD) {
            var bestCount = 0
            var mostUsedTarget: String? = null
            for (target in styleRegistry.getStyles()) {
                val name = target.transportSegmentationName
                val count = getCount(name)
                if (count > bestCount) {
                    bestCount = count
                    mostUsedTarget = name
                }
            }

            if (mostUsedTarget != null) {
                Analytics.setUserProperty("most_used_transport", mostUsedTarget)
            }

            resetCounters()
        }
    }

    private fun getTotalCount(): Int {
        var total = 0
        for (target in styleRegistry.getStyles()) {
            val name = target.transportSegmentationName
            total += getCount(name)
        }
        return total
    }

    private fun getCount(target: String): Int {
        val prefs = context.getSharedPreferences(PREF_AUDIENCE_COUNTERS, Context.MODE_PRIVATE)
        return prefs.getInt(target, 0)
    }

    private fun incrementCounter(target: String) {
        val prefs = context.getSharedPreferences(PREF_AUDIENCE_COUNTERS, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        // apply writes to disk later but updates the in-memory values at once, so the total
        // computed right after this already includes the increment.
        edit.putInt(target, getCount(target) + 1)
        edit.apply()
    }

    /* Reset counters after evaluating most used */

    private fun resetCounters() {
        for (target in styleRegistry.getStyles()) {
            val prefs = context.getSharedPreferences(PREF_AUDIENCE_COUNTERS, Context.MODE_PRIVATE)
            val edit = prefs.edit()
            edit.putInt(target.transportSegmentationName, 0)
            edit.apply()
        }
    }

    fun setAdsRelevancyLevel(relevancyValue: String) {
        Analytics.setUserProperty("ads_relevancy_level", relevancyValue)
    }

    companion object {
        private const val PREF_AUDIENCE_COUNTERS = "audience_counters"
        private const val RELEVANCY_CALIBRATION_THRESHOLD = 50
    }
}
