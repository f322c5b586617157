package com.calrofen.interurbanos.presentation.favorites

import com.google.android.material.appbar.AppBarLayout

// Keeps the app bar from being dragged directly.
class NoDragCallback : AppBarLayout.Behavior.DragCallback() {
    /**
     * Only direct drags on the bar are refused; nested scrolling is unaffected.
     */
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return false
    }
}
