/*
 * Shows a JourneyList in a RecyclerView and picks, row by row, a JourneyViewHolder (type 0) or a
 * TransferViewHolder (type 1). It styles the last row as a footer. It also gives each row the
 * vehicle ids of its neighbours, so the holders can tell when consecutive rows belong to the same
 * vehicle. setJourneyList only swaps the list, so the caller must notify the adapter afterwards.
 * transfersEnabled is read on every getItemViewType call, so changing it affects only rows that
 * are bound again.
 */
package ui.journey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.journey.JourneyList
import transport.style.TransportStyle

class JourneyAdapter(
  var transfersEnabled: Boolean,
  private var style: TransportStyle,
  private var journeyList: JourneyList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    // The last row gets the footer background, a bottom margin and a hidden divider. Every other
    // row resets all three, because a recycled view may have been the footer earlier.
    if(position == itemCount-1){
      holder.itemView.background =  ResourcesCompat.getDrawable(holder.itemView.resources, R.drawable.bg_list_footer,null)
      (holder.itemView.layoutParams as RecyclerView.LayoutParams).let {
        it.topMargin = 0
        it.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
        holder.itemView.layoutParams = it
      }
      val divider = holder.itemView.findViewById<View>(R.id.itemDivider)
      divider?.visibility = View.GONE
    }else{
      holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources,R.color.card_background,null))

      (holder.itemView.layoutParams as RecyclerView.LayoutParams).let {
        it.topMargin = 0
        it.bottomMargin = 0
        holder.itemView.layoutParams = it
      }
      val divider = holder.itemView.findViewById<View>(R.id.itemDivider)
      divider?.visibility = View.VISIBLE
    }

    val journey = journeyList.journeys[position]
    // Previous row's vehicle id, or "" for the first row.
    val previousVehicleId = if (position > 0)
      journeyList.journeys[position - 1].vehicleId
    else ""
    // Next row's vehicle id, or "" for the last row.
    val nextVehicleId = if (position < itemCount - 1)
      journeyList.journeys[position + 1].vehicleId
    else ""
    // Dispatches on the same view type that chose the holder class in onCreateViewHolder, so the
    // casts match.
    when (getItemViewType(position)) {
      0 -> (holder as JourneyViewHolder).bind(journey, previousVehicleId, nextVehicleId)
      1 -> (holder as TransferViewHolder).bind(journey, previousVehicleId, nextVehicleId)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // getItemViewType returns only 0 or 1, so these two branches cover every row it produces.
    return when (viewType) {
      0 -> return JourneyViewHolder(inflater.inflate(R.layout.item_scheduled_journey, parent, false),style)
      1 -> return TransferViewHolder(
        inflater.inflate(
          R.layout.item_scheduled_journey_transfer,
          parent,
          false
        ),style
      )
      else -> JourneyViewHolder(
        inflater.inflate(
          R.layout.item_scheduled_journey_transfer,
          parent,
          false
        ),style
      )
    }
  }

  /**
   * Nothing is notified here. The caller has to call a notify method, or the RecyclerView keeps
   * the old item count.
   */
  fun setJourneyList(journeyList: JourneyList) {
    this.journeyList = journeyList
  }

  override fun getItemCount(): Int {
    return journeyList.journeys.size
  }

  override fun getItemViewType(position: Int): Int {
    // Type 0 applies only when transfers are disabled and this journey has no transfers. With
    // transfersEnabled set to true, every row is type 1.
    return if (!transfersEnabled && journeyList.journeys[position].transfers.isEmpty()) {
      0
    } else {
      1
    }
  }
}
