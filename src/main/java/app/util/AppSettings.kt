package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system's settings page of this app, where the user can grant permissions.
 */
object AppSettings {

    @JvmStatic
    fun openAppSettings(activity: Activity?) {
        if (activity == null) return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
