/*
 * Defines the contract for a location source that an activity drives. A caller asks for permission
 * through an activity result launcher and a callback, forwards the permission result, and then
 * either registers a listener for updates and availability or asks once for the last location. It
 * calls onStop when done.
 */
package location

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

interface LocationProvider {
    interface LocationListener {
        fun onLocationChanged(location: android.location.Location)
        fun onAvailabilityChanged(available: Boolean)
    }

    interface LocationCallback {
        fun onLocation(location: android.location.Location?)
    }

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    fun requestPermissions(
        forceEnable: Boolean,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        callback: PermissionCallback?
    )

    fun hasPermission(): Boolean
    fun setListener(listener: LocationListener)
    fun onPermissionResult(result: Map<String, Boolean>): Boolean
    fun requestLastLocation(callback: LocationCallback)
    val isLocationEnabled: Boolean
    val location: android.location.Location?
    fun onStop()

    companion object {
        // This flag lives on the companion, so one value is shared by every implementation and
        // instance, and nothing in this interface resets it.
        var resolutionShown: Boolean = false
    }
}
