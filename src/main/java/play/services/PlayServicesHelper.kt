/*
 * Reports whether Google Play services can be used on this device, treating every ConnectionResult
 * other than SUCCESS as unavailable.
 */
package play.services

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class PlayServicesHelper {
    companion object {
        fun isAvailable(context: Context): Boolean {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }
    }
}
