/*
 * Reuses TransportDetailButton's icon and title views but lays them out in a row, centred
 * vertically. This init block runs after the parent's, so it overrides the vertical, centred
 * layout set there.
 */
package com.calrofen.interurbanos.presentation.transportdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

/**
 * One of the style's menu actions under the stop-code field: the detail button's icon and title,
 * side by side.
 */
class CodeQueryMenuButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TransportDetailButton(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}
