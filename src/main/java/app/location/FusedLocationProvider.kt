package app.location

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calrofen.interurbanos.error.ErrorLogger
import k4.b_2
import k4.e_2
import k4.g_2
import k4.h_2
import location.LocationProvider
import java.lang.ref.WeakReference
import q4.i_2

/**
 * Gets location updates for an activity and keeps the latest fix. The activity is held weakly, so
 * this object does not keep it alive.
 */
class FusedLocationProvider constructor(activity: Activity) : e_2(), LocationProvider {

    private var lastLocation: Location? = null

    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    /**
     * The activity is still held by the constructor parameter here, so the weak reference cannot
     * be empty yet.
     */
    private val fusedClient: b_2 = g_2.a(activityRef.get()!!)

    private var availabilityListener: LocationProvider.LocationListener? = null

    companion object {
        /**
         * Only a passing check or SETTINGS_CHANGE_UNAVAILABLE reaches the callback. After
         * RESOLUTION_REQUIRED, or any other status, the callback is never called.
         */
        private fun onSettingsChecked(
            settingsTask: i_2<*>, callback: LocationProvider.PermissionCallback?,
            force: Boolean,
            intentLauncher: ActivityResultLauncher<IntentSenderRequest>
        ) {
            try {
                // If this throws s3.b_2, the status code below decides the outcome. If it returns
                // normally, the check passed.
                settingsTask.n(s3.b_2::class.java)
                callback?.onGranted()

            } catch (apiException: s3.b_2) {
                when (apiException.b()) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            // The resolution is shown once per shared state unless force is set.
                            if (!LocationProvider.state.granted || force) {
                                // showing resolution.
                                val resolvable = apiException as s3.i_2
                                val request = IntentSenderRequest.Builder(resolvable.c()).build()
                                intentLauncher.launch(request)
                                // The flag is set as soon as the resolution is launched, before
                                // the user answers it.
                                LocationProvider.state.granted = true
                            }
                        } catch (e: Exception) {
                            // Ignore the error.
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        //Fail
                        callback?.onDenied()

                    }
                }
            }
        }
    }

    override fun requestPermissions(
        force: Boolean,
        intentLauncher: ActivityResultLauncher<IntentSenderRequest>,
        callback: LocationProvider.PermissionCallback?
    ) {
        val activity = activityRef.get()
        // If the activity has gone, nothing is requested and the callback is never called.
        if (activity != null) {
            val settingsRequest = h_2.a_2().a(createLocationRequest()).b()

            val settingsTask = g_2
                .b(activity)
                .o(settingsRequest)

            settingsTask.d {
                FusedLocationProvider.onSettingsChecked(settingsTask, callback, force, intentLauncher)
            }
        }
    }

    /**
     * Both fine and coarse location must be granted.
     */
    override fun hasPermission(): Boolean {
        return androidx.core.content.b_2.a(activityRef.get()!!, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.b_2.a(activityRef.get()!!, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    override fun setListener(availabilityListener: LocationProvider.LocationListener) {
        this.availabilityListener = availabilityListener
        // Without permission the listener is stored but no updates are requested. It must be set
        // again after the grant.
        if (hasPermission()) {
            fusedClient.q(
                createLocationRequest(),
                this,
                Looper.getMainLooper()
            )
        }
    }

    /**
     * True only when the map is non-empty and every result is granted.
     */
    override fun onPermissionResult(grantResults: Map<String, @JvmSuppressWildcards Boolean>): Boolean {
        if (grantResults.isEmpty()) {
            return false
        }

        grantResults
            .values
            .forEach { result ->
                if (!result) {
                    return result
                }
            }

        return true
    }

    @SuppressLint("MissingPermission")
    override fun requestLastLocation(locationListener: LocationProvider.LocationCallback) {
        ErrorLogger.log("LocationProvider", "Requesting location")

        fusedClient
            .o()
            .g{ location -> deliverLocation(this, locationListener, location) }
    }

    override fun h(locationAvailability: LocationAvailability) {
        // Clearing the fix makes isLocationEnabled false until the next result arrives.
        lastLocation = null
        availabilityListener?.onAvailabilityChanged(locationAvailability.f())
    }

    override fun i(location: LocationResult) {
        lastLocation = location.f()
        availabilityListener?.onLocationChanged(lastLocation)
    }

    /**
     * Reports whether a fix is held, not the device's location setting.
     */
    override fun isLocationEnabled(): Boolean {
        return lastLocation != null
    }

    override fun getLocation(): Location? {
        return lastLocation
    }

    private fun createLocationRequest(): LocationRequest {
        // The same request is used for the settings check and for the updates, so both ask for the
        // same priority and timings.
        return LocationRequest.f()
            .G(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .E(60_000L)
            .D(30_000L)
    }

    private fun deliverLocation(
        provider: FusedLocationProvider,
        locationListener: LocationProvider.LocationCallback,
        location: Location?
    ) {
        // A null fix is dropped, and the callback is not called.
        if (location != null) {
            provider.lastLocation = location
            locationListener.onLocation(location)
        }
    }

    override fun onStop() {
        fusedClient.p(this)
    }
}
