/*
 * Shows a flat list of TimeSchedule rows, binding each through TimeScheduleViewHolder with the
 * style that StyleRegistry returns for the row's type. setScheduleTimes swaps the whole list and
 * calls notifyDataSetChanged, so every visible row rebinds.
 */
package app.timelist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.TimeSchedule
import transport.style.StyleRegistry

class ScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<Any>()

    private val styleFactory = StyleRegistry()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // items holds only what setScheduleTimes added, so the cast to TimeSchedule holds for
        // every position.
        val item = items[i] as TimeSchedule
        (holder as TimeScheduleViewHolder).bindTimeSchedule(item, styleFactory.getStyle(item.type))
    }
    
    /**
     * The view type is ignored, and one layout serves every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return TimeScheduleViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_timelist_scheduled_time, parent, false)
        )
    }

    override fun getItemCount() = items.size

    /** Replaces the shown schedules with scheduleList. */
    fun setScheduleTimes(scheduleList: List<TimeSchedule>) {
        items.clear()
        items.addAll(scheduleList)
        notifyDataSetChanged()
    }
}
