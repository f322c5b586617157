/*
 * Wraps an inflated row view in a RecyclerView holder, adding no binding or state.
 */
package app.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
