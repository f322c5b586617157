/*
 * Lists ServiceMapsData rows, each showing an icon and label looked up from a StyleRegistry by the
 * item's serviceId. A tap reports that serviceId to one optional listener. The adapter keeps a
 * reference to the list it was given rather than its own copy.
 */
package app.service

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseAdapter
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.ServiceMapsData
import transport.style.StyleProvider
import transport.style.StyleRegistry

class ServiceListAdapter(
    itemList: List<ServiceMapsData>
) : BaseAdapter<ServiceViewHolder>(
    isRecyclable = true
) {

    private val services = itemList

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    private val iconProvider: StyleProvider = StyleRegistry()

    override fun getItemCount(): Int {
        return services.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service, parent, false)
        return ServiceViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = services[position]
        val serviceType = item.serviceId
        // The style is looked up by the numeric serviceId, and the same id is what a tap reports.
        val style = iconProvider.getStyle(serviceType)

        holder.itemView.findViewById<ImageView>(R.id.icon)
                .setImageResource(style.iconRes)
        holder.itemView.findViewById<TextView>(R.id.name)
                .setText(style.labelRes)
        // The listener field is read when a row is clicked, not when it is bound, so setting or
        // clearing it later also affects rows already on screen.
        holder.itemView.setOnClickListener {
            notifyItemClicked(item)
        }
    }

    private fun notifyItemClicked(item: ServiceMapsData) {
        onItemClickListener?.invoke(item.serviceId)
    }

    fun setOnItemClickListener(onItemClickListener: ((serviceId: Int) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }
}
