package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own stored state: consent and its option, the installed stops database version, the news
 * badge count, and whether location permission was asked for. The user's settings live in "userSettings".
 */
object ConsentPrefs {

    private const val PREFS = "consentPrefs"
    const val USER_SETTINGS = "userSettings"
    const val NEWS_NOTIFICATIONS = "NEWS_NOTIFICATIONS"

    private const val CONSENT = "consent"
    private const val CONSENT_OPTION = "consentOption"
    private const val CONSENT_GIVEN = "consentGiven"
    private const val CONSENT_REQUESTED = "consentRequested"
    private const val CONSENT_VERSION = "consentVersion"
    private const val STOPS_DB_VERSION = "stopsDbVersion"
    private const val NEWS_BADGE_COUNT = "newsBadgeCount"
    private const val LOCATION_PERMISSION_REQUESTED = "locationPermissionRequested"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The stored consent status, or a negative number when none is stored. */
    @JvmStatic
    fun storedConsent(context: Context): Int = prefs(context).getInt(CONSENT, -1)

    @JvmStatic
    fun saveConsent(context: Context, consent: Int) = prefs(context).edit().putInt(CONSENT, consent).apply()

    @JvmStatic
    fun storedOptionValue(context: Context): Int = prefs(context).getInt(CONSENT_OPTION, -1)

    @JvmStatic
    fun saveOption(context: Context, option: Int) = prefs(context).edit().putInt(CONSENT_OPTION, option).apply()

    @JvmStatic
    fun setConsentGiven(context: Context, given: Boolean) =
        prefs(context).edit().putBoolean(CONSENT_GIVEN, given).apply()

    @JvmStatic
    fun setConsentRequested(context: Context, requested: Boolean) =
        prefs(context).edit().putBoolean(CONSENT_REQUESTED, requested).apply()

    @JvmStatic
    fun setConsentVersion(context: Context, version: Int) =
        prefs(context).edit().putInt(CONSENT_VERSION, version).apply()

    @JvmStatic
    fun getStopsDbVersion(context: Context): Int = prefs(context).getInt(STOPS_DB_VERSION, 0)

    @JvmStatic
    fun setStopsDbVersion(context: Context, version: Int) =
        prefs(context).edit().putInt(STOPS_DB_VERSION, version).commit()

    @JvmStatic
    fun getNewsBadgeCount(context: Context): Int = prefs(context).getInt(NEWS_BADGE_COUNT, 0)

    /** Counts a news notification shown, for the news badge. */
    @JvmStatic
    fun registerNewsShown(context: Context) =
        prefs(context).edit().putInt(NEWS_BADGE_COUNT, getNewsBadgeCount(context) + 1).apply()

    /** Called when the user opens the news: the news badge count starts again from zero. */
    @JvmStatic
    fun resetNewsBadgeCount(context: Context) = prefs(context).edit().putInt(NEWS_BADGE_COUNT, 0).apply()

    @JvmStatic
    fun isNewsNotificationAllowed(context: Context): Boolean =
        context.getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE).getBoolean(NEWS_NOTIFICATIONS, true)

    @JvmStatic
    fun hasRequestedLocationPermission(context: Context?): Boolean =
        context != null && prefs(context).getBoolean(LOCATION_PERMISSION_REQUESTED, false)

    @JvmStatic
    fun setLocationPermissionRequested(context: Context?, requested: Boolean) {
        context ?: return
        prefs(context).edit().putBoolean(LOCATION_PERMISSION_REQUESTED, requested).apply()
    }
}
