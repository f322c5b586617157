/*
 * Plain holder; ServiceAdapter finds child views on itemView itself.
 */
package app.autocomplete

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
