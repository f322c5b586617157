package app.push

import android.content.Context
import android.provider.Settings
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Wraps the Firebase calls so the higher level code doesn't need to
 * know anything about them.
 */
class TokenFetcher(private var context: Context) {

    companion object {

        fun configure(context: Context) {
            // Nothing to set up.
        }

    }

    fun getPlatform(): String {
        return "Android"
    }

    /** The device's Android id, which the card API gets beside the user's id. */
    fun getDeviceId(): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun fetchToken(listener: TokenListener) {
        // A failed task reports its exception, which may be null, and a cancelled task reports
        // null.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener({ task: Task<String> ->
            if (!task.isSuccessful) {
                listener.onError(task.exception)
            } else {
                listener.onSuccess(task.result)
            }
        })
    }

}
