package ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.consent.AdHost
import app.consent.ItemViewHolder
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.privacy.PrivacyActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * AdHost over the Google Mobile Ads SDK: the banner in the activity's ad container and the native ads of the
 * time list. A container shows only while it holds a loaded ad.
 */
class AdsHost(private val context: Context) : AdHost {

    override fun createHolder(view: View): ItemViewHolder = NativeAdViewHolder(view)

    override fun bindAd(ad: Any, view: View) {
        val nativeAd = ad as NativeAd
        val adView = view.findViewById<NativeAdView>(R.id.nativeAdView) ?: return
        (adView.headlineView as? TextView)?.text = nativeAd.headline
        (adView.bodyView as? TextView)?.text = nativeAd.body
        (adView.callToActionView as? TextView)?.text = nativeAd.callToAction
        adView.setNativeAd(nativeAd)
    }

    override fun loadAd(maxAds: Int, adLoadListener: AdHost.AdLoadListener) {
        val ads = ArrayList<Any>()
        AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
            .forNativeAd { ads += it }
            .withAdListener(object : AdListener() {
                override fun onAdLoaded() = adLoadListener.onAdsLoaded(ads)
                override fun onAdFailedToLoad(error: LoadAdError) = adLoadListener.onAdsFailed()
            })
            .build()
            .loadAds(AdRequest.Builder().build(), maxAds)
    }

    override fun loadBanner(adView: FrameLayout) {
        resetAd(adView)
        val banner = AdView(context)
        banner.setAdUnitId(context.getString(R.string.banner_ad_unit_id))
        banner.setAdSize(AdSize.BANNER)
        banner.setAdListener(object : AdListener() {
            override fun onAdLoaded() = showAd(adView)
            override fun onAdFailedToLoad(error: LoadAdError) = hideAd(adView)
        })
        adView.addView(banner)
        banner.loadAd(AdRequest.Builder().build())
    }

    override fun resetAd(adView: FrameLayout) {
        adView.removeAllViews()
        hideAd(adView)
    }

    override fun showAd(adView: FrameLayout) {
        adView.visibility = View.VISIBLE
    }

    override fun hideAd(adView: FrameLayout) {
        adView.visibility = View.GONE
    }

    /** The app's own privacy settings are its consent form. */
    override fun showConsentForm(activity: Activity, listener: AdHost.AdDismissListener) {
        PrivacyActivity.start(activity)
    }
}
