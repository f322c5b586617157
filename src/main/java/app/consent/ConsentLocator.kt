/*
 * Creates the ConsentManager, always a ConsentManagerImpl, through a companion named FACTORY.
 */
package app.consent

import ads.ConsentManagerImpl
import android.content.Context

class ConsentLocator {

    companion object FACTORY {
        fun createConsentManager(context: Context): ConsentManager {
            return ConsentManagerImpl(context)
        }
    }
}
