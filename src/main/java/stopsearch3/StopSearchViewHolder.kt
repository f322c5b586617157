/*
 * A plain row holder for stop search results that adds nothing to RecyclerView.ViewHolder.
 */
package stopsearch3

import androidx.recyclerview.widget.RecyclerView

class StopSearchViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)
