/*
 * A plain RecyclerView holder; ServiceListAdapter looks up each row's child views on itemView
 * itself.
 */
package app.service

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
