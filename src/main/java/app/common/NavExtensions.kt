/*
 * Navigates by action id only if the current destination has that action; otherwise it does
 * nothing.
 */
package app.common

import android.os.Bundle
import androidx.navigation.NavController

fun NavController.navigateIfExists(id: Int, args: Bundle?) {
    val destination = currentDestination
    if (destination?.getAction(id) != null) {
        navigate(id, args)
    }
}
