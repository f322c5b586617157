/*
 * Holds one native ad item. It registers the layout's headline, call-to-action, icon, body and
 * star views with the NativeAdView, then tints the call-to-action button from a TransportStyle.
 */
package ads

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.calrofen.edinburghbustimes.R
import app.consent.ItemViewHolder
import com.google.android.gms.ads.nativead.NativeAdView
import transport.style.TransportStyle

class NativeAdViewHolder(itemView: View) : ItemViewHolder(itemView) {

    /**
     * If the layout has no nativeAdView, the safe calls skip each registration and containerView
     * is null.
     */
    private var adView: NativeAdView? = itemView.findViewById(R.id.nativeAdView)

    init {
        adView?.headlineView = itemView.findViewById<TextView>(R.id.adHeadline)
        adView?.callToActionView = itemView.findViewById<Button>(R.id.adCallToAction)
        adView?.iconView = itemView.findViewById<ImageView>(R.id.adIcon)
        adView?.bodyView = itemView.findViewById<TextView>(R.id.adBody)
        adView?.starRatingView = itemView.findViewById<RatingBar>(R.id.adStars)
    }

    override val containerView: View?
        get() = adView

    /**
     * Only recolours the button here. The ad content goes into the views registered in init.
     */
    override fun bind(style: TransportStyle) {
        val button: Button? = adView?.findViewById(R.id.adCallToAction)
        if (button != null) {
            val resources = adView?.context?.resources
            // primaryColor is used as a colour resource id. The non-null assertion holds because
            // the button was found inside adView.
            button.backgroundTintList = ColorStateList.valueOf(resources!!.getColor(style.primaryColor))
        }
    }
}
