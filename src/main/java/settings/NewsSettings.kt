/*
 * Reads the news-notifications flag once, in the constructor, defaulting to true when unset; later
 * changes never reach this object.
 */
package settings

import android.content.SharedPreferences
import app.prefs.ConsentPrefs

/** The news setting as it stood when this was made, so a later one can tell whether it changed. */
class NewsSettings(prefs: SharedPreferences) {

    private val newsActive = prefs.getBoolean(ConsentPrefs.NEWS_NOTIFICATIONS, true)

    fun isNewsActive(): Boolean = newsActive
}
