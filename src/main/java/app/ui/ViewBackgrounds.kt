package app.ui

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Sets a view's background; a null view is left alone.
 */
object ViewBackgrounds {

    @JvmStatic
    fun setBackground(view: View?, drawable: Drawable?) {
        view?.background = drawable
    }
}
