package app.consent

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * Ads are typed as Any, so this interface does not depend on any ad library's classes;
 * implementations cast as needed.
 */
interface AdHost {

    // Methods for interacting with the view
    fun createHolder(view: View): ItemViewHolder
    fun bindAd(ad: Any, view: View)

    // Methods for managing ads
    fun loadAd(maxAds: Int, adLoadListener: AdLoadListener)

    // Methods for managing ads in the view
    fun resetAd(adView: FrameLayout)
    fun showAd(adView: FrameLayout)
    fun hideAd(adView: FrameLayout)
    fun loadBanner(adView: FrameLayout)

    // Methods for managing consent
    fun showConsentForm(activity: Activity, listener: AdDismissListener)

    /**
     * Callback for when the consent form passed to showConsentForm is dismissed.
     */
    interface AdDismissListener {
        fun onDismissed()
    }

    interface AdLoadListener {
        fun onAdsLoaded(ads: List<Any>)
        fun onAdsFailed()
    }

}
