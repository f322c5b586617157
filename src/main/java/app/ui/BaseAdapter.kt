package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter that marks every holder it binds as recyclable or not, as set at
 * construction. Subclasses that override onBindViewHolder call super to keep that.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(
    private val isRecyclable: Boolean = true
) : RecyclerView.Adapter<VH>() {

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setIsRecyclable(isRecyclable)
    }
}
