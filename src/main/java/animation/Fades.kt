package animation

import android.view.View

/**
 * Short alpha animations for views that appear or dim in place.
 */
object Fades {

    private const val DURATION = 300L

    /**
     * Makes the view visible and fades it in from transparent.
     */
    fun fadeIn(view: View) {
        view.alpha = 0F
        view.visibility = View.VISIBLE
        view.animate().setDuration(DURATION).alpha(1F).start()
    }

    /**
     * Fades the view from its current alpha to the given one.
     */
    fun fadeTo(view: View, alpha: Float) {
        view.animate().setDuration(DURATION).alpha(alpha).start()
    }
}
