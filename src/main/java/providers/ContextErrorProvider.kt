/*
 * log writes a debug line "category: message"; report writes an error line with the error's simple
 * class name, the user id and params, plus its stack trace.
 */
package providers

import android.content.Context
import android.util.Log
import com.calrofen.interurbanos.error.ErrorReporter
import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * Error reporter of this build: no crash-reporting service is linked in, so log lines and error reports go to
 * the device log under the app's package name, with the user id and the error's params.
 */
class ContextErrorProvider(context: Context) : ErrorReporter {

    private val tag = context.packageName
    /**
     * Null until setUserId runs, so earlier reports show user=null.
     */
    private var userId: String? = null

    override fun setUserId(userId: String) {
        this.userId = userId
    }

    override fun log(category: String, message: String) {
        Log.d(tag, "$category: $message")
    }

    override fun report(error: ErrorWithParams) {
        Log.e(tag, "${error.javaClass.simpleName} user=$userId ${error.params}", error)
    }
}
