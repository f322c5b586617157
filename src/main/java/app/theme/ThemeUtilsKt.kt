/*
 * Reports whether the context's current configuration has night mode on, by masking the night bits
 * of uiMode.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration

fun Context.isDarkTheme(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
