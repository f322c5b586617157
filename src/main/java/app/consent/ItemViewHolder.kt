/*
 * Base holder whose subclasses bind a TransportStyle and expose a container view, which may be
 * null.
 */
package app.consent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import transport.style.TransportStyle

abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(style: TransportStyle)

    abstract val containerView: View?
}
