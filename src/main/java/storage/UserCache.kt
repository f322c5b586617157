package storage

import android.content.Context
import java.util.UUID

/**
 * What the app keeps about its user: an id made on first use that identifies this installation.
 */
class UserCache(context: Context) {

    private val prefs = context.getSharedPreferences("userCache", Context.MODE_PRIVATE)

    fun getUserId(): String = prefs.getString(USER_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID, it).apply() }

    private companion object {
        const val USER_ID = "userId"
    }
}
