package providers

import android.content.Context
import android.util.Log
import com.calrofen.interurbanos.error.ErrorReporter
import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * Writes log lines and error reports, with their params and the user id, to Logcat under the
 * app's package name.
 */
class ContextErrorProvider(context: Context) : ErrorReporter {

    private val tag = context.packageName

    private var userId: String? = null

    override fun log(category: String, message: String) {
        Log.d(tag, "$category: $message")
    }

    override fun report(error: ErrorWithParams) {
        Log.e(tag, "${error.javaClass.simpleName} ${error.params} user=$userId", error)
    }

    override fun setUserId(userId: String) {
        this.userId = userId
    }
}
