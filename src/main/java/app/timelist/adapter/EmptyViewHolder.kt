/*
 * Wraps a row view in a RecyclerView.ViewHolder without adding any binding logic.
 */
package app.timelist.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
