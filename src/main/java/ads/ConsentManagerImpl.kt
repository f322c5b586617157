/*
 * Connects the app's ConsentManager interface to the Google consent SDK. It keeps a single EEA
 * status in the companion object, so every instance shares it, and it copies that status into
 * ConsentPrefs and AudienceCounter. The constructor restores a saved status, and once a status is
 * known, addListener answers from it without contacting the SDK. setStatus pushes a user's choice
 * to the SDK, the shared status, the counter and prefs in one step. reset and isConsentRequired
 * work only on the separate stored ConsentOption.
 */
package ads

import android.content.Context
import app.analytics2.AudienceCounter
import app.consent.ConsentManager
import app.options.ConsentOption
import app.prefs.ConsentPrefs
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.calrofen.edinburghbustimes.R

class ConsentManagerImpl(private val context: Context) : ConsentManager {

    private var consentInfo: ConsentInformation
    private var tracker : AudienceCounter = AudienceCounter(context)

    companion object {
        // Null means no status is known yet, which makes the next addListener call query the SDK.
        private var currentConsent: ConsentManager.EeaStatus? = null
    }

    init {
        consentInfo = ConsentInformation.getInstance(context)

        val storedConsent = ConsentPrefs.storedConsent(context)
        // A negative stored value leaves the status unset. Otherwise the value is used as an enum
        // ordinal, so reordering EeaStatus would change what saved values mean.
        if (storedConsent >= 0)
            currentConsent = ConsentManager.EeaStatus.values()[storedConsent]
    }

    override fun reset() {
        // Storing the default option makes isConsentRequired return true again. It does not clear
        // currentConsent.
        ConsentPrefs.saveOption(context, ConsentManager.defaultOption.value)
    }

    override fun setStatus(status: ConsentManager.EeaStatus) {
        // Only RELEVANT and NON_RELEVANT map to a concrete SDK status. NOT_EEA and any other value
        // become UNKNOWN.
        val consentStatus: ConsentStatus =
            when (status) {
                ConsentManager.EeaStatus.RELEVANT -> ConsentStatus.PERSONALIZED
                ConsentManager.EeaStatus.NON_RELEVANT -> ConsentStatus.NON_PERSONALIZED
                else -> ConsentStatus.UNKNOWN
            }


        ConsentInformation.getInstance(context).setConsentStatus(consentStatus)
        currentConsent = status
        // The counter receives the SDK status name, for example "PERSONALIZED", while prefs store
        // the app status ordinal.
        tracker.setAdsRelevancyLevel(consentStatus.name)
        ConsentPrefs.saveConsent(context, currentConsent!!.ordinal)
    }

    override fun addListener(listener: ConsentManager.ConsentListener) {
        // A known status is delivered synchronously and skips the network request.
        if (currentConsent != null) {
            listener.onStatusChanged(currentConsent!!)
            return
        }

        val publisherIds = arrayOf(context.getString(R.string.publisher_id))
        consentInfo.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                currentConsent =
                    if (!consentInfo.isRequestLocationInEeaOrUnknown()) {
                        ConsentManager.EeaStatus.NOT_EEA
                    } else {
                        when (consentStatus) {
                            ConsentStatus.UNKNOWN -> ConsentManager.EeaStatus.UNKNOWN
                            ConsentStatus.PERSONALIZED -> ConsentManager.EeaStatus.RELEVANT
                            ConsentStatus.NON_PERSONALIZED -> ConsentManager.EeaStatus.NON_RELEVANT
                        }
                    }

                tracker.setAdsRelevancyLevel(consentStatus.name)
                ConsentPrefs.saveConsent(context, currentConsent!!.ordinal)
                listener.onStatusChanged(currentConsent!!)
            }


            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
               // The shared status is left unchanged, so a later addListener call retries the
               // request.
               listener.onError()
            }
        })
    }


    val storedOption: ConsentOption
        get() = ConsentOption.fromValue(ConsentPrefs.storedOptionValue(context))


    override val isConsentRequired: Boolean
        get() = ConsentManager.defaultOption == storedOption


}
