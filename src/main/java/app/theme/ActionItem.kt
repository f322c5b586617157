/*
 * Describes an action with integer title and icon values and a click listener built from a
 * NavController.
 */
package app.theme

import android.view.View
import androidx.navigation.NavController

interface ActionItem {
    val title: Int;
    val icon: Int;

    fun createClickListener(navController: NavController): View.OnClickListener;
}
