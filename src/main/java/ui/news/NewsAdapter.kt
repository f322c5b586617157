/*
 * Shows news articles page by page. One list mixes NewsItem rows with a trailing LoadingItem
 * marker that is drawn as a progress bar (view type 1). The constructor always adds the marker.
 * addNewsItems removes the last entry, appends the new page and adds a marker again only after a
 * full page of 10. addNewsItems does not notify the RecyclerView, so the caller must, while clear
 * does notify. Row clicks go to the listener set through setOnItemClickListener.
 */
package ui.news

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.NewsItem
import com.squareup.picasso.Picasso

class NewsAdapter(newsItemList: List<NewsItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The element type is Any because the list holds both NewsItem and LoadingItem objects.
     */
    private var items = ArrayList<Any>()

    private var itemClickListener: ((NewsItem) -> Unit)? = null

    init {
        items.addAll(newsItemList)
        // The list starts with a loading row even when the first page is empty.
        items.add(LoadingItem())
    }

    fun addNewsItems(newsItemList: List<NewsItem>) {
        if (items.size != 0) {
            // The last entry is dropped, so the new page is appended where the loading row sat.
            items.removeAt(items.size - 1)
        }
        items.addAll(newsItemList)
        // keep the loading row only after a full page
        if (newsItemList.size == 10) {
            items.add(LoadingItem())
        }
    }

    /**
     * Unlike addNewsItems, this notifies at once, so the list empties right away.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> NewsViewHolder(inflater.inflate(R.layout.item_news, parent, false))
            // The cast requires the root of item_progress to be a ProgressBar. Any other root
            // throws a ClassCastException here.
            1 -> ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false) as ProgressBar)
            else -> NewsViewHolder(inflater.inflate(R.layout.item_news, parent, false))
        }
    }

    /**
     * Every row that is not a LoadingItem is type 0, so NewsViewHolder is the default.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is LoadingItem) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LoadingItem rows bind nothing; their progress bar is shown as inflated.
        if (items[position] is NewsItem) {
            val item = items[position] as NewsItem
            (holder as NewsViewHolder).itemView.let {
                it.findViewById<TextView>(R.id.newsItemTitleTextView).text = item.title
                it.findViewById<TextView>(R.id.newsItemDescriptionTextView).text = item.description
                // A recycled row drops the last article's picture; a null or empty thumbnail leaves
                // the image hidden.
                val image = it.findViewById<ImageView>(R.id.newsImage)
                Picasso.get().cancelRequest(image)
                image.visibility = View.GONE
                item.imageThumbnail?.let { imgUrl ->
                    if (imgUrl.isNotEmpty()) {
                        Picasso.get().load(imgUrl).into(image)
                        image.visibility = View.VISIBLE
                        image.clipToOutline = true
                    }
                }
                val txtDate = it.findViewById<TextView>(R.id.newsItemDateTextView)
                // publishedAt is in seconds, so 60 becomes 60000 ms.
                // Uses day resolution, and switches to an absolute date beyond one day.
                txtDate.text =
                    DateUtils.getRelativeDateTimeString(
                        txtDate.context,
                        item.publishedAt * 1000,
                        DateUtils.DAY_IN_MILLIS,
                        DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_SHOW_WEEKDAY
                    )
                // Each bind sets a new listener that captures this row's item. itemClickListener
                // is read at click time, so a listener set later also applies to rows already
                // shown.
                it.setOnClickListener {
                    itemClickListener?.invoke(item)
                }
            }
        }
    }

    /**
     * Returns Any: a NewsItem or, for the last position, possibly the LoadingItem marker.
     */
    fun getItem(position: Int) = items[position]

    fun setOnItemClickListener(itemClickListener: ((newsItem: NewsItem) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int = items.size

    companion object {
        class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class LoadingItem
    }
}
