/*
 * Builds a clickable LinearLayout holding one ImageView and one TextView, created in code rather
 * than inflated. The setters take resource ids for the icon and title and colour ints for the
 * background and the icon tint. Subclasses may change orientation and gravity in their own init
 * blocks.
 */
package com.calrofen.interurbanos.presentation.transportdetail.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat

/**
 * A transport's extra action in the detail screen's menu card: an icon above its title, on a
 * tinted background.
 */
open class TransportDetailButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        // The icon is added first, so it comes above the title, or before it in a horizontal
        // subclass.
        addView(iconView)
        addView(titleView)
    }

    fun setIcon(icon: Int) = iconView.setImageResource(icon)

    fun setTitle(title: Int) = titleView.setText(title)

    fun setBackgroundColors(color: Int) = setBackgroundColor(color)

    /**
     * Tints only the icon, through a single-colour ColorStateList; the title colour is left
     * untouched.
     */
    fun setIconColor(color: Int) = ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
}
