/*
 * Caches the icon, stop-name label and line-flow views of one autocomplete stop row for
 * StopAutocompleteAdapter.
 */
package app.autocomplete2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calrofen.edinburghbustimes.R

import com.calrofen.interurbanos.view.ServicesFlowLayout

/**
 * The views are found once, when the holder is created, so binding a recycled row needs no further
 * lookups.
 */
internal class StopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val serviceImage: ImageView = itemView.findViewById(R.id.img_icon_transport_service)
    val originStopName: TextView = itemView.findViewById(R.id.label)
    val servicesContainer: ServicesFlowLayout = itemView.findViewById(R.id.flowLayout)
}
