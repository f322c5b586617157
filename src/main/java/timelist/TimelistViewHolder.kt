/*
 * Renders one status row of a time list, made of a progress bar and a message text with an
 * optional icon above it, chosen by a TimelistMessage type. Holders are recycled, so bind sets the
 * visibility of both views in every branch. The spinner's size and margins are reset each time it
 * is shown. The transport style from the constructor is used only to name the provider in the
 * provider error text.
 */
package timelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import com.calrofen.edinburghbustimes.R
import transport.style.TransportStyle

class TimelistViewHolder(itemView: View, private val style: TransportStyle) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is read once from a dimension resource, in pixels. LOADING uses it in full, and
     * LOADING_BETTER_LOCATION uses a fifth of it.
     */
    private var margin: Int = itemView.resources.getDimensionPixelSize(R.dimen.timelist_progress_margin)

    fun bind(timelistMessage: TimelistMessage) {
        // A type value outside the listed constants matches no branch, so the views keep whatever
        // the last bind left.
        when (timelistMessage.type) {
            TimelistMessage.LOADING -> {
                itemView.findViewById<android.widget.TextView>(R.id.messageText).visibility = View.GONE
                // The cast requires the progress bar's parent to be a LinearLayout; any other
                // parent throws ClassCastException.
                val progressParams = itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).layoutParams as android.widget.LinearLayout.LayoutParams
                progressParams.topMargin = margin
                progressParams.bottomMargin = margin
                // Reassigning layoutParams requests a new layout, so the changed margins take
                // effect.
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).layoutParams = progressParams
                // Resetting the scale to 1 undoes the half size that an earlier
                // LOADING_BETTER_LOCATION bind may have left on this view.
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).scaleX = 1.0f
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).scaleY = 1.0f
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // Any error icon from an earlier bind is cleared here, even though the text is
                // hidden.
                itemView.findViewById<android.widget.TextView>(R.id.messageText).setCompoundDrawables(null, null, null, null)
            }
            TimelistMessage.LOADING_BETTER_LOCATION -> {
                val progressParams = itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).layoutParams as android.widget.LinearLayout.LayoutParams
                // The margin is truncated after scaling. For example, a margin of 40 px gives (40
                // * 0.2).toInt() = 8 px, and a margin of 4 px gives 0.
                progressParams.topMargin = (margin * 0.2f).toInt()
                progressParams.bottomMargin = (margin * 0.2f).toInt()
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).layoutParams = progressParams
                // Scaling shrinks only how the spinner is drawn, not the space it is given in
                // layout, which is why the margins are reduced separately above.
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).scaleX = 0.5f
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).scaleY = 0.5f
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // In this state a small spinner is shown together with the delay message, and the
                // icon is removed.
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    text = itemView.context.getString(R.string.label_real_times_delaying)
                    visibility = View.VISIBLE
                    setCompoundDrawables(null, null, null, null)
                }
            }
            TimelistMessage.ERROR -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    text = itemView.context.getString(R.string.error_loading_generic)
                    visibility = View.VISIBLE
                    // The icon goes in the top slot, so it sits above the text. The
                    // WithIntrinsicBounds variant sizes it from the drawable itself.
                    val icon = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.ic_provider_error, null)
                    setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                }
            }
            TimelistMessage.ERROR_PROVIDER -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    // The provider's name is read from the style's string resource and inserted
                    // into the error format string.
                    text = itemView.context.getString(R.string.error_real_times_provider, itemView.context.getString(style.providerLabel))
                    visibility = View.VISIBLE
                    val icon = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.ic_provider_error, null)
                    setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                }
            }
            TimelistMessage.NO_CONNECTION -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    text = itemView.context.getString(R.string.error_network)
                    visibility = View.VISIBLE
                    val icon = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.ic_no_network, null)
                    setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                }
            }
            TimelistMessage.NO_REALTIMES_AVAILABLE -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    visibility = View.GONE
                    text = itemView.context.getString(R.string.no_real_times_available)
                    visibility = View.VISIBLE
                    val icon = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.ic_no_times, null)
                    setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                }
            }
            // Both views are hidden, which leaves an empty row. Text and an icon from an earlier
            // bind remain set but are not shown.
            TimelistMessage.NO_TIMELIST_AVAILABLE -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    visibility = View.GONE
                    visibility = View.GONE
                }
            }
            // This mirrors the no real times case, with the scheduled times message and the same
            // no times icon.
            TimelistMessage.NO_SCHEDULED_TIMES_AVAILABLE -> {
                itemView.findViewById<android.widget.ProgressBar>(R.id.progressBar).visibility = View.GONE
                itemView.findViewById<android.widget.TextView>(R.id.messageText).run {
                    visibility = View.GONE
                    text = itemView.context.getString(R.string.no_scheduled_times_available)
                    visibility = View.VISIBLE
                    val icon = ResourcesCompat.getDrawable(itemView.context.resources, R.drawable.ic_no_times, null)
                    setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                }
            }
        }
    }
}
