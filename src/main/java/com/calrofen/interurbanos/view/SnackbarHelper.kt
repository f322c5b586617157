/*
 * Wraps Material Snackbar creation and returns the snackbar it has just shown, so callers can
 * dismiss it later.
 */
package com.calrofen.interurbanos.view

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbars of the map screens: a message, or a message with an action that stays until it is tapped.
 */
object SnackbarHelper {

    /** Shows text for a long while; a null view (a screen without its view) shows nothing. */
    fun show(view: View?, text: String): Snackbar? =
        view?.let { Snackbar.make(it, text, Snackbar.LENGTH_LONG).apply { show() } }

    /**
     * Unlike show, this needs a non-null view and always returns a snackbar that is already shown,
     * which the caller can dismiss.
     */
    fun showAction(view: View, text: String, actionText: String, onClick: () -> Unit): Snackbar =
        Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE).setAction(actionText) { onClick() }.apply { show() }
}
