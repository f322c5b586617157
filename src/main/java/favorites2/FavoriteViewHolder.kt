/*
 * Applies a favourite's style to one row's views. Every color argument is a color resource id that
 * is resolved through the row's resources. The code text view is both the title color target and
 * the subtitle that gets shown or hidden.
 */
package favorites2

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R

open class FavoriteViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(itemView) {
    fun setTitleColor(color: Int) {
        itemView.findViewById<TextView>(R.id.favoriteCode).run {
            setTextColor(context.resources.getColor(color))
        }
    }

    fun setSubtitleVisible(visible: Boolean) {
        if (visible) {
            itemView.findViewById<TextView>(R.id.favoriteCode).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.favoriteCode).visibility = View.GONE
        }
    }

    fun setBackgroundTint(color: Int) {
        // Does nothing when the row has no iconBackground view or that view has no background;
        // DST_OVER puts the color behind the drawable's own pixels.
        itemView.findViewById<FrameLayout>(R.id.iconBackground)?.background?.setColorFilter(itemView.context.resources.getColor(color), PorterDuff.Mode.DST_OVER)
    }

    fun setIconResource(iconRes: Int) {
        itemView.findViewById<ImageView>(R.id.iconImage).setImageResource(iconRes)
    }
}
