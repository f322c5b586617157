/*
 * Wraps the Google Play fused location client behind LocationProvider for one activity, which is
 * held only weakly. requestPermissions checks the device location settings and, if the check needs
 * a resolution, starts the system dialog through the given launcher. setListener subscribes to
 * periodic updates, but only if fine and coarse permission are both already granted. Each update
 * is cached in lastLocation, which backs isLocationEnabled and location, and any availability
 * change clears that cache. onStop removes the update subscription.
 */
package app.location

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calrofen.interurbanos.error.ErrorLogger
import location.LocationProvider
import java.lang.ref.WeakReference
import com.google.android.gms.tasks.Task

class FusedLocationProvider constructor(activity: Activity) : LocationCallback(), LocationProvider {

    /**
     * Latest fix, from either the update stream or a successful getLastLocation call; null until
     * one arrives and reset on every availability change.
     */
    private var lastLocation: Location? = null

    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activityRef.get()!!)

    private var listener: LocationProvider.LocationListener? = null

    companion object {
        /**
         * Runs once the settings task completes. Only the two status codes below are handled. Any
         * other status, and a resolution launch or skip, calls neither onGranted nor onDenied.
         */
        private fun onSettingsChecked(
            settingsTask: Task<*>, callback: LocationProvider.PermissionCallback?,
            force: Boolean,
            intentLauncher: ActivityResultLauncher<IntentSenderRequest>
        ) {
            try {
                // If this throws ApiException, its status code decides the outcome. If it returns
                // normally, the check passed.
                settingsTask.getResult(ApiException::class.java)
                callback?.onGranted()

            } catch (apiException: ApiException) {
                when (apiException.getStatusCode()) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            // The shared LocationProvider.resolutionShown flag limits the dialog
                            // to one showing, and force shows it again. The flag is set only after
                            // launch returns, so if the cast or launch throws, the error is
                            // swallowed and the flag stays unchanged.
                            if (!LocationProvider.resolutionShown || force) {
                                // showing resolution.
                                val resolvable = apiException as ResolvableApiException
                                val request = IntentSenderRequest.Builder(resolvable.getResolution()).build()
                                intentLauncher.launch(request)
                                LocationProvider.resolutionShown = true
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
        // If the activity has been collected, nothing is requested and the callback is never
        // called.
        val activity = activityRef.get()
        if (activity != null) {
            // Built from the same request that setListener subscribes with, so the settings check
            // matches the updates that will be asked for.
            val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest()).build()

            val settingsTask = LocationServices
                .getSettingsClient(activity)
                .checkLocationSettings(settingsRequest)

            // The complete listener fires on both success and failure, and onSettingsChecked tells
            // them apart by rethrowing.
            settingsTask.addOnCompleteListener {
                FusedLocationProvider.onSettingsChecked(settingsTask, callback, force, intentLauncher)
            }
        }
    }

    override fun hasPermission(): Boolean {
        // True only when both fine and coarse permission are granted. Throws if the activity has
        // been collected.
        return ContextCompat.checkSelfPermission(activityRef.get()!!, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activityRef.get()!!, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    override fun setListener(listener: LocationProvider.LocationListener) {
        this.listener = listener
        // Without permission the listener is still stored but no updates start, so setListener has
        // to be called again after a grant.
        if (hasPermission()) {
            fusedClient.requestLocationUpdates(
                createLocationRequest(),
                this,
                Looper.getMainLooper()
            )
        }
    }

    /**
     * An empty map counts as denied. Otherwise the result is true only if every entry is true; for
     * example {fine=true, coarse=false} returns false at the first false value.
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

        // Only a successful, non-null result reaches the callback, so a failed task or a missing
        // cached fix produces no call at all.
        fusedClient
            .getLastLocation()
            .addOnSuccessListener { location -> deliverLocation(this, locationListener, location) }
    }

    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        // Cleared on both "available" and "unavailable" changes, so isLocationEnabled reads false
        // until the next result arrives.
        lastLocation = null
        listener?.onAvailabilityChanged(locationAvailability.isLocationAvailable())
    }

    override fun onLocationResult(result: LocationResult) {
        lastLocation = result.getLastLocation()
        lastLocation?.let { listener?.onLocationChanged(it) }
    }

    /**
     * Reports whether a fix is cached, not the state of the device's location setting.
     */
    override val isLocationEnabled: Boolean
        get() = lastLocation != null

    override val location: Location?
        get() = lastLocation

    private fun createLocationRequest(): LocationRequest {
        // Balanced power, about one update every 60 s and never more often than every 30 s.
        return LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(60_000L)
            .setFastestInterval(30_000L)
    }

    private fun deliverLocation(
        provider: FusedLocationProvider,
        locationListener: LocationProvider.LocationCallback,
        location: Location?
    ) {
        if (location != null) {
            provider.lastLocation = location
            locationListener.onLocation(location)
        }
    }

    override fun onStop() {
        // Stops updates but keeps the listener and the cached fix.
        fusedClient.removeLocationUpdates(this)
    }
}
