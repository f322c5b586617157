/*
 * On any uncaught exception, relaunches MainActivity as a fresh task with a "CRASH" extra set to
 * true. It then hands the exception to the handler that was installed before, and ends the
 * process. installCrashHandler must be called for this to take effect, and it captures whatever
 * default handler exists at that moment.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import com.calrofen.interurbanos.presentation.MainActivity
import kotlin.system.exitProcess

class CrashHandler {

    companion object {

        fun installCrashHandler(context: Context) {
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                handleUncaughtException(
                    context,
                    previousHandler,
                    thread,
                    e
                )
            }
        }

        private fun handleUncaughtException(
            context: Context,
            previousHandler: Thread.UncaughtExceptionHandler,
            thread: Thread,
            e: Throwable
        ) {
            // The relaunch is started before the old handler runs and before the process is
            // killed, so the new task is already requested.
            restartActivity(context, MainActivity::class.java);
            // call the default exception handler
            previousHandler.uncaughtException(thread, e);
            Process.killProcess(Process.myPid());
            exitProcess(10)
        }

        fun restartActivity(context: Context, activityClass: Class<out Activity>) {
            val intent = Intent(context, activityClass).apply {
                putExtra("CRASH", true)
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                // NEW_TASK is needed when starting an activity from a non-activity context.
                // CLEAR_TASK drops the existing task's activities.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(intent)
        }

    }
}
