/*
 * Creates the app's AdHost, always an AdsHost.
 */
package app.consent

import ads.AdsHost
import android.content.Context

class AdHostLocator {

    companion object {
        fun createAdHost(context: Context): AdHost {
            return AdsHost(context)
        }
    }
}
