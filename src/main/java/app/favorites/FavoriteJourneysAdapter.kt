/*
 * Lists favourite scheduled journeys, or a single empty-state row when there are none. Whether
 * items is empty decides the view type, the item count and which holder onCreateViewHolder
 * inflates, so these three must stay in agreement. A row click goes through onItemClicked to the
 * optional listener set with setOnItemClickListener.
 */
package app.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import transport.style.TransportStyle
import adapter.BaseAdapter

class FavoriteJourneysAdapter(
  private val style: TransportStyle,
  private val items: List<FavoriteScheduledJourney>
) : BaseAdapter<RecyclerView.ViewHolder>(true) {

  private var onItemClickListener: ((item: FavoriteScheduledJourney) -> Unit)? = null

  override fun getItemViewType(position: Int): Int =
      if (items.isNotEmpty()) VIEW_TYPE_ITEM else VIEW_TYPE_EMPTY

  /**
   * An empty list still reports one row so the empty layout appears. For example, 0 items gives a
   * count of 1, and 3 items gives 3.
   */
  override fun getItemCount() = if (items.isNotEmpty()) items.size else 1

  override
  fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    if (getItemViewType(position) == VIEW_TYPE_ITEM) {
      (holder as FavoriteJourneyViewHolder).bind(items[position])
      // The lambda captures the bound position, and a click later reads items[position]. The list
      // must not change without the rows being rebound.
      holder.itemView.setOnClickListener { view ->
        onItemClicked(position, view)
      }
    }
  }

  override
  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Checks the list rather than viewType. The result is the same, because getItemViewType also
    // only checks whether items is empty.
    return if (items.isNotEmpty()) {
      val itemViewLayout = LayoutInflater.from(parent.context).inflate(
          R.layout.item_favorite_scheduled_journey_2, parent, false)

      FavoriteJourneyViewHolder(itemViewLayout, style)
    } else {
      val itemViewLayout = LayoutInflater.from(parent.context).inflate(
          R.layout.item_route_empty, parent, false)

      EmptyViewHolder(itemViewLayout)
    }
  }

  private fun onItemClicked(position: Int, view: View) {
    // Nothing happens when no listener has been set.
    onItemClickListener?.invoke(items[position])
  }

  fun setOnItemClickListener(onItemClickListener: ((item: FavoriteScheduledJourney) -> Unit)?) {
    this.onItemClickListener = onItemClickListener
  }

  companion object {
    const val VIEW_TYPE_ITEM = 0
    const val VIEW_TYPE_EMPTY = 1
  }
}
