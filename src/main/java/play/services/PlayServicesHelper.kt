package play.services

import android.content.Context
import availability.ServicesAvailability

class PlayServicesHelper {
    companion object {
        /**
         * Checks against the given context on each call; any nonzero status counts as unavailable.
         */
        fun isAvailable(context: Context): Boolean {
            val api = ServicesAvailability.getInstance()
            // 0 means the services are available
            return api.checkAvailability(context) == 0
        }
    }
}
