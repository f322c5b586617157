/*
 * Holds one service-map cell; its views are looked up on each bind.
 */
package app.servicemap

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ServiceMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
