/*
 * Provides an app bar behavior that lets the app bar react to nested scrolling from a scroll view
 * or RecyclerView only when that view has content to scroll. Other targets fall back to the
 * standard AppBarLayout handling.
 */
package com.calrofen.interurbanos.presentation.favorites

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class FavoritesScrollingBehavior : AppBarLayout.Behavior {
    /**
     * While false, no nested scroll is started for any target.
     */
    private var enabled = true

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Scrollable targets only move the app bar when their content can actually scroll.
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = if (!enabled) false else when {
        // A list short enough to fit on screen returns false for both directions, so the app bar
        // stays where it is.
        target is NestedScrollView || target is ScrollView || target is RecyclerView ->
            target.canScrollVertically(1) || target.canScrollVertically(-1)
        else -> super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }
}
