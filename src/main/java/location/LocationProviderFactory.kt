/*
 * Builds a location provider for an activity; each call constructs a new FusedLocationProvider
 * with that activity.
 */
package location

import app.location.FusedLocationProvider

class LocationProviderFactory {
    companion object {
        fun createProvider(activity: android.app.Activity): LocationProvider {
            return FusedLocationProvider(activity)
        }
    }
}
