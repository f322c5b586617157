package app.autocomplete2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.attrs.ViewIds

import com.calrofen.interurbanos.view.ServicesFlowLayout

/**
 * Looks up the row's views once when the holder is created, so rebinding a recycled row skips
 * repeated findViewById calls.
 */
internal class StopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val serviceImage: ImageView = itemView.findViewById(ViewIds.serviceImageView)
    val originStopName: TextView = itemView.findViewById(ViewIds.originStopNameTextView)
    val servicesContainer: ServicesFlowLayout = itemView.findViewById(ViewIds.servicesContainerList)
}
