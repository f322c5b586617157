/*
 * Every property reads or writes the private "userCache" SharedPreferences directly, with no
 * in-memory copy, and the setters use apply.
 */
package storage

import android.content.Context
import java.util.Locale
import java.util.UUID

/**
 * The user's identity for the API: a user id made once per install, the card login token and the last push
 * token registered, and the language the times are asked in.
 */
class UserCache(context: Context) {

    private val prefs = context.getSharedPreferences("userCache", Context.MODE_PRIVATE)

    /**
     * The first read makes a random UUID and stores it, and later reads return the stored one, so
     * the id lasts until app data is cleared.
     */
    val userId: String
        get() = prefs.getString(USER_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID, it).apply() }

    /**
     * Setting null removes the token.
     */
    var token: String?
        get() = prefs.getString(TOKEN, null)
        set(value) = prefs.edit().putString(TOKEN, value).apply()

    var pushToken: String?
        get() = prefs.getString(PUSH_TOKEN, null)
        set(value) = prefs.edit().putString(PUSH_TOKEN, value).apply()

    val language: String?
        get() = prefs.getString(LANGUAGE, null)

    /**
     * Comes from the device's current locale, not from the preferences.
     */
    val defaultLanguage: String
        get() = Locale.getDefault().language

    private companion object {
        const val USER_ID = "userId"
        const val TOKEN = "token"
        const val PUSH_TOKEN = "pushToken"
        const val LANGUAGE = "language"
    }
}
