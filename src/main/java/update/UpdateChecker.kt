package update

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.initialization.InitializationStep
import app.startup.CheckMinVersionStep

/**
 * Runs the application's startup steps (the stops database ones) in order, then CheckMinVersionStep, and answers
 * the listener once on the UI thread, after the caller has returned: the first step that fails gives its message, a
 * version below remote config's minimum requires the update, and otherwise the check has passed. It runs before the first
 * screen reads the stops database.
 */
class UpdateChecker(
    private val activity: Activity,
    private val dataSource: List<InitializationStep>,
    private val listener: Listener,
) {

    interface Listener {
        fun onCheckPassed()
        fun onUpdateRequired()
        fun onMessage(message: String?)
    }

    fun check() {
        for (step in dataSource + CheckMinVersionStep()) {
            val result = step.run()
            when (result.what) {
                CheckMinVersionStep.NO_PROBLEM_FOUND -> continue
                CheckMinVersionStep.NEEDS_TO_UPDATE_VERSION -> return answer { listener.onUpdateRequired() }
                else -> return answer { listener.onMessage(result.obj as? String) }
            }
        }
        answer { listener.onCheckPassed() }
    }

    /** Posted, never run in place, so the answer comes after the caller's onCreate has finished. */
    private fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
