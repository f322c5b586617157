/*
 * Holds an item view and adds no binding of its own.
 */
package app.routes2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
