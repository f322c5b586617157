/*
 * Holder for one stop row; it adds nothing to the base holder.
 */
package app.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
