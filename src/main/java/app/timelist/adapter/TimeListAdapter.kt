/*
 * Drives a sectioned list of bus times in one untyped items list. It holds a real-time header with
 * its message or rows, a scheduled header with its message or rows when the style is highlighted,
 * a footer, and any native ads. Loading swaps each message row for ServiceTimes or TimeSchedule
 * rows, and insertScheduleMessage swaps them back; positions are found from the header rows rather
 * than stored. The mutating methods are @Synchronized and most report their edits with item-level
 * notify calls, so each edit relies on the header-then-rows order that init sets up.
 * getItemViewType maps each class to the view type that onCreateViewHolder and onBindViewHolder
 * switch on.
 */
package app.timelist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.consent.AdHost
import app.consent.ItemViewHolder
import com.google.android.gms.ads.nativead.NativeAd
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.TimeSchedule
import timelist.TimelistMessage
import timelist.TimelistViewHolder
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle
import values.IntValue
import values.TimeListFooter

/**
 * transportStyle sets the header and progress colours and, through isHighlighted, whether a
 * scheduled section exists; adManager creates and binds ad rows.
 */
class TimeListAdapter(private val transportStyle: TransportStyle, private val adManager: AdHost)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Holds headers (IntValue), message placeholders, ServiceTimes, TimeSchedule, native ads and
     * the footer in display order; positions are found by scanning this list.
     */
    private val items = ArrayList<Any>()

    private val styleFactory: StyleProvider = StyleRegistry()

    /**
     * When not highlighted this gives header, message and footer (3 items). When highlighted it
     * gives header, message, header, message and footer (5 items). In both cases the real-time
     * message sits at 1.
     */
    init {
        items.add(IntValue(R.string.label_title_real_times))
        items.add(TimelistMessage())
        if (transportStyle.isHighlighted) {
            items.add(IntValue(R.string.label_title_scheduled_times))
            items.add(TimelistMessage())
        }
        items.add(TimeListFooter())
    }

    // Position of the message row: 1 for the real-time section, right after the
    // last header for the scheduled section (-1 when that section is missing).
    private fun getInsertIndex(section: Int): Int =
        if (section == 1){
            // A second header means the scheduled section exists; in the highlighted start the
            // headers sit at 0 and 2, which gives 3.
            if (items.count { it.isIntValue() } > 1)
                items.indexOfLast { it.isIntValue() } + 1
            else -1
        } else 1

    @Synchronized
    fun addNativeAds(nativeAds: List<Any?>) {
        // Only the first ad is used. It is appended when fewer than 3 items exist, and otherwise
        // placed at index 2, which shifts every later row down by one.
        if (nativeAds.isNotEmpty()){
            if (items.size < 3) {
                items.add(nativeAds[0]!!)
            } else {
                items.add(2, nativeAds[0]!!)
            }
            notifyDataSetChanged()
        }
    }

    @Synchronized
    fun insertScheduleMessage() {
        // Positions and the count are read before removal, because the notify calls below describe
        // the old layout.
        val serviceTimeFirst = items.indexOfFirst { it.isServiceTime() }
        val serviceTimeLast = items.indexOfLast { it.isServiceTime() }
        val serviceTimeCount = items.count { it.isServiceTime() }
        
        if (serviceTimeFirst >= 0) {
            items.removeAll { it.isServiceTime() }
            items.add(getInsertIndex(0), TimelistMessage())
            notifyItemChanged(getInsertIndex(0), TimelistMessage.LOADING)
            // The message now holds the first row's position, and the other rows end at the last
            // one, after a native ad at 2 if there is one; for example, rows at 1..4 report 3
            // removed from 2, and rows at 1 and 3..5 report 3 removed from 3.
            notifyItemRangeRemoved(serviceTimeLast - serviceTimeCount + 2, serviceTimeCount - 1)
        } else {
            // With no real-time rows, the message at 1 stays and only gets the LOADING payload.
            notifyItemChanged(getInsertIndex(0), TimelistMessage.LOADING)
        }
        
        if (transportStyle.isHighlighted){
            val scheduleFirst = items.indexOfFirst { it.isTimeSchedule() }
            val scheduleLast = items.indexOfLast { it.isTimeSchedule() }
            // These are read after the real-time section was rebuilt. For example, [H, M, H, T, T,
            // T, F] gives rows 3..5, reported as a change at 3 and 2 removed from 4.
            if (scheduleFirst >= 0) {
                items.removeAll { it.isTimeSchedule() }
                items.add(getInsertIndex(1), TimelistMessage())
                notifyItemChanged(getInsertIndex(1), TimelistMessage.LOADING)
                notifyItemRangeRemoved(scheduleFirst + 1, scheduleLast - scheduleFirst)
            } else {
                // -1 means only one header is left, for example after clearAfterLastHeader; a
                // scheduled header and message are then appended at the end and reported as two
                // inserts.
                if (getInsertIndex(1) < 0){
                    items.add(IntValue(R.string.label_title_scheduled_times))
                    items.add(TimelistMessage())
                    notifyItemRangeInserted(items.size - 2, 2)
                }
                notifyItemChanged(getInsertIndex(0), TimelistMessage.LOADING)
            }
        }
    }
    
    /**
     * Counts the rows now shown in a section; the count is 0 while that section shows its message.
     */
    fun countServiceTimes(): Int {
        return items.count { it.isServiceTime() }
    }
    
    fun countTimeSchedules(): Int {
        return items.count { it.isTimeSchedule() }
    }
    
    @Synchronized
    fun clearAfterLastHeader() {
        // Removes the last header and everything after it, the footer included. end is a count,
        // not an index: 5 items with the last header at 2 remove 3 items starting at 2.
        val start = items.indexOfLast { it.isIntValue() }
        val end = items.size - start
        items.subList(start, items.size).clear()
        notifyItemRangeRemoved(start, end)
    }

    @Synchronized
    fun updateMessage(section: Int, type: Int) {
        // The payload carries the new type, and the stored type is set too, so a later full bind
        // also shows it. Any item at that position that is not a message is left alone.
        getInsertIndex(section).let {
            if (items[it].isTimeListMessage()) {
                notifyItemChanged(it, type)
                (items[it] as TimelistMessage).type = type
            }
        }
    }
    
    @Synchronized
    fun setServiceTimes(timeList: List<ServiceTimes>) {
        // Position 1 must hold the real-time message; the first new row reuses it as a change and
        // the rest are reported as inserts. An empty list leaves the message in place.
        if (timeList.isEmpty()) return
        items.removeAll { it.isServiceTime() }
        items.removeAt(1)
        items.addAll(1, timeList)
        notifyItemChanged(1)
        // For example, 4 rows report a change at 1 and 3 inserts from 2, while a single row
        // reports no inserts.
        notifyItemRangeInserted(2, timeList.size - 1)
    }

    @Synchronized
    fun setScheduleTimes(scheduleList: List<TimeSchedule>) {
        // The row after the last header is swapped for the list; each index is re-read from the
        // current items. An empty list leaves the message in place.
        if (scheduleList.isEmpty()) return
        // With one header this targets position 1. For example, with the last header at 3 and 3
        // schedules, this reports a change at 4 and 2 inserts from 5.
        items.removeAt(items.indexOfLast { item -> item.isIntValue() } + 1)
        items.addAll(items.indexOfLast { item -> item.isIntValue() } + 1, scheduleList)
        notifyItemChanged(items.indexOfLast { item -> item.isIntValue() } + 1)
        notifyItemRangeInserted(items.indexOfLast { item -> item.isIntValue() } + 2, scheduleList.size - 1)
    }

    /**
     * Anything unmatched, in practice ServiceTimes, maps to 0, which both onCreateViewHolder's
     * else branch and onBindViewHolder treat as a real-time row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is IntValue -> 1
            is TimeListFooter ->  3
            is TimelistMessage -> 5
            is TimeSchedule -> 4
            is NativeAd -> 8
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val itemType = getItemViewType(i)

        when {
            itemType == 0 -> {
                val item = items[i] as ServiceTimes
                (holder as ServiceTimesViewHolder).bind(item, styleFactory.getStyle(item.type))
                val listItemView = holder.itemView

                // A row followed by another real-time row gets a divider and the plain background;
                // the last row of a run gets bg_list_footer and no divider.
                if (i+1 < items.size && items[i+1].isServiceTime()){
                    listItemView.findViewById<View>(R.id.divider)
                        .visibility = View.VISIBLE
                    listItemView
                        .setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.list_item_background, null))
                } else {
                    listItemView.findViewById<View>(R.id.divider)
                        .visibility = View.GONE
                    listItemView.background = ResourcesCompat
                        .getDrawable(holder.itemView.resources, R.drawable.bg_list_footer, null)
                }
            }
            itemType == 8 -> {
                val item = items[i]
                val adHolder = (holder as ItemViewHolder)
                // The ad object is handed to adManager together with the holder's container, and
                // then the holder is styled from transportStyle.
                adManager.bindAd(item, adHolder.containerView!!)
                adHolder.bind(transportStyle)
            }
            itemType == 4 -> {
                val item = items[i] as TimeSchedule
                (holder as TimeScheduleViewHolder).bindTimeSchedule(item, styleFactory.getStyle(item.type))
                val listItemView = holder.itemView

                if (i+1 < items.size && items[i+1].isTimeSchedule()){
                    listItemView.findViewById<View>(R.id.divider)
                        .visibility = View.VISIBLE
                    listItemView
                        .setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.list_item_background, null))
                } else {
                    listItemView.findViewById<View>(R.id.divider)
                        .visibility = View.INVISIBLE
                    listItemView.background = ResourcesCompat
                        .getDrawable(holder.itemView.resources, R.drawable.bg_list_footer, null)
                }
            }
            itemType == 5 -> {
                val message = items[i] as TimelistMessage
                (holder as TimelistViewHolder).bind(message)
            }
            itemType == 1 -> {
                val header = items[i] as IntValue
                (holder as HeaderViewHolder).itemView.let {
                    // IntValue holds a string resource id, which is resolved here with the view's
                    // context.
                    it.findViewById<TextView>(R.id.headerTextView).text = it.context.getString(header.getValue())
                }
            }
        }
    }

    /**
     * Type 3 (the footer) gets no binding in onBindViewHolder, and types 1 and 5 are tinted here
     * once per holder from transportStyle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (itemType) {
            3 -> EmptyViewHolder(inflater.inflate(R.layout.item_timelist_footer, parent, false))
            4 -> TimeScheduleViewHolder(inflater.inflate(R.layout.item_timelist_scheduled_time, parent, false))
            5 -> {
                val view = inflater.inflate(R.layout.item_timelist_message, parent, false)
                view.findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ResourcesCompat.getColor(view.resources,transportStyle.primaryColor, null), BlendModeCompat.SRC_ATOP)
                TimelistViewHolder(view, transportStyle)
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_timelist_header, parent, false)
                view.findViewById<TextView>(R.id.headerTextView)
                    .backgroundTintList = ResourcesCompat.getColorStateList(view.resources,transportStyle.accentColor15, null)

                HeaderViewHolder(view)
            }
            8 ->{
                val view = inflater.inflate(R.layout.inline_ad_timelist, parent, false)
                // Ad holders come from adManager, and onBindViewHolder later casts them to
                // ItemViewHolder.
                adManager.createHolder(view)
            }
            else -> ServiceTimesViewHolder(inflater.inflate(R.layout.item_timelist_real_time, parent, false))
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        // The base RecyclerView version ignores payloads and calls the full bind, so LOADING and
        // type payloads rebind the whole row.
        super.onBindViewHolder(holder, i, payloads)
    }
}

/**
 * These class checks are used to locate sections, with IntValue rows acting as the section
 * headers.
 */
private fun Any.isIntValue() = this is IntValue

private fun Any.isTimeListMessage() = this is TimelistMessage

private fun Any.isServiceTime() = this is ServiceTimes

private fun Any.isTimeSchedule() = this is TimeSchedule
