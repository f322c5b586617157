package banner

import android.content.Context
import app.common.FragmentHost

/**
 * Base of the presenters that find a banner for a screen and hand it to the screen's listener.
 */
abstract class BannerPresenter(
    protected val context: Context,
    protected val main: FragmentHost,
    protected val bannerListener: BannerListener
) {

    /**
     * Tells the listener that no banner is current.
     */
    fun reset() {
        bannerListener.showBanner(null)
    }

    interface BannerListener {
        fun showBanner(bannerMessage: BannerMessage?)
    }
}
