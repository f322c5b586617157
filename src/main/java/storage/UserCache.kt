package storage

import android.content.Context
import java.util.UUID

/**
 * What the app keeps about its user: an id made on first use, the login token sent to register
 * with the API, the last push token the server accepted, and the language the API answers in.
 */
class UserCache(private val context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val userId: String
        get() = prefs.getString(USER_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID, it).apply() }

    var token: String?
        get() = prefs.getString(TOKEN, null)
        set(value) = prefs.edit().putString(TOKEN, value).apply()

    var pushToken: String?
        get() = prefs.getString(PUSH_TOKEN, null)
        set(value) = prefs.edit().putString(PUSH_TOKEN, value).apply()

    /** The app's current language code, e.g. "en". */
    val language: String?
        get() = context.resources.configuration.locales[0].language

    val defaultLanguage: String = "en"

    companion object {
        private const val PREFS = "userCache"
        private const val USER_ID = "userId"
        private const val TOKEN = "token"
        private const val PUSH_TOKEN = "pushToken"
    }
}
