package banner

import android.view.View

/**
 * What a BannerMessageView shows: a title, a subtitle, a tinted icon, what a tap on the banner does
 * and what its remove button does besides hiding it.
 */
abstract class BannerMessage {

    abstract fun getTitle(): String

    abstract fun getSubtitle(): String

    abstract fun getIconRes(): Int

    /**
     * A colour resource id; 0 leaves the icon untinted.
     */
    abstract fun getIconColor(): Int

    abstract fun getClickListener(): View.OnClickListener?

    abstract fun getRemoveListener(): View.OnClickListener?
}
