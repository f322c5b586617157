package adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter whose rows are marked recyclable or not on every bind; subclasses call
 * super.onBindViewHolder before binding their own data.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(private val isRecyclable: Boolean = true) :
    RecyclerView.Adapter<VH>() {

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setIsRecyclable(isRecyclable)
    }
}
