/*
 * Binds service-map view models to grid cells. Each cell shows a localized name, a thumbnail
 * loaded by Picasso and colours from the item's transport style. onBindViewHolder looks each child
 * view up by id, because ServiceMapViewHolder holds no references of its own. A tap on the cell's
 * container reports its item to the listener set through setOnServiceMapSelected.
 */
package app.servicemap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView


import app.theme.isDarkTheme

import com.calrofen.edinburghbustimes.R
import com.squareup.picasso.Picasso

internal class ServiceMapAdapter(
    private val language: String,
    private var itemList: List<ServiceMapViewModel>,
    private val presenter: ServiceMapsPresenter
) : RecyclerView.Adapter<ServiceMapViewHolder>() {

    private var onServiceMapSelected: ((ServiceMapViewModel) -> Unit)? = null

    override fun onBindViewHolder(holder: ServiceMapViewHolder, position: Int) {
        val serviceMapItem = itemList[position]
        // The name is looked up under the adapter's language first and under "en" only when that
        // entry is missing, so every name needs an "en" entry for the !! to succeed.
        val textName = if (null != serviceMapItem.serviceMap.name.get(language)) {
            serviceMapItem.serviceMap.name.get(language)!!.asString
        } else {
            serviceMapItem.serviceMap.name.get("en")!!.asString
        }

        with(holder.itemView) {
            // Fill item data
            findViewById<TextView>(R.id.serviceMapNameTextView).text = textName

            // Thumbnails load through the app's one Picasso, as the other screens' images do.
            Picasso.get()
            .load(serviceMapItem.serviceMap.thumbUrl)
            .into(findViewById<ImageView>(R.id.serviceMapImageView))

            // Fill image tint and background color
            findViewById<ImageView>(R.id.serviceMapImageView)
            .setBackgroundResource(serviceMapItem.style.accentColor10)

            // The name label uses accentColor10 in a dark theme and primaryColor otherwise. The
            // image background always uses accentColor10.
            findViewById<TextView>(R.id.serviceMapNameTextView)
            .setBackgroundResource(if (holder.itemView.context.isDarkTheme()) {
                serviceMapItem.style.accentColor10
            } else {
                serviceMapItem.style.primaryColor
            })

            // The click listener is replaced on every bind and captures this position's item, so a
            // recycled cell reports the item it currently shows.
            findViewById<FrameLayout>(R.id.serviceMapContainer)
            .setOnClickListener {
                onItemClicked(serviceMapItem, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceMapViewHolder {
        return ServiceMapViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_map, null))
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Only the item is passed on; the clicked view is not used.
     */
    private fun onItemClicked(serviceMapItem: ServiceMapViewModel, view: View) {
        onServiceMapSelected?.invoke(serviceMapItem)
    }

    fun setOnServiceMapSelected(listener: ((ServiceMapViewModel) -> Unit)?) {
        onServiceMapSelected = listener
    }

}
