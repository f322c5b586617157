/*
 * Shows stop search results from a database cursor in a RecyclerView, one row per cursor row.
 * bindView reads a Stop at the cursor position the base class has set, then uses the stop's
 * transport style to pick the icon, the tint and whether the code is shown. A click re-reads the
 * stop at the holder's position by moving the same cursor briefly, and hands the stop to the
 * listener given through setOnStopClickListener.
 */
package stopsearch3

import androidx.recyclerview.widget.RecyclerView
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import database.StopDao

class StopSearchAdapter(context: android.content.Context, cursor: android.database.Cursor) : app.cursor.CursorAdapterBase<RecyclerView.ViewHolder>(context, cursor, "Z_PK") {
    private val styleMapper: transport.style.StyleProvider = transport.style.StyleRegistry()
    private var stopClickListener: ((Stop) -> Unit)? = null

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(R.layout.item_stop_search, parent, false)
        val holder = StopSearchViewHolder(view)
        view.setOnClickListener {
            // The cursor is shared with binding, so its position is saved here and restored after
            // the read; otherwise later binds would start from the clicked row.
            val originalPosition = cursor.position
            cursor.moveToPosition(holder.bindingAdapterPosition)
            val stop = StopDao.createStopFromCursor(cursor)
            cursor.moveToPosition(originalPosition)
            stopClickListener?.invoke(stop)
        }
        return holder
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, cursor: android.database.Cursor) {
        val stop = cursor.readStop()
        val style = styleMapper.getStyle(stop.style)
        // A null holder skips every view update, but the stop and style have already been read
        // from the cursor by this point.
        val container = holder?.itemView ?: return
        container.findViewById<android.widget.ImageView>(R.id.styleIcon).setImageResource(style.iconRes)
        // The tint is applied only in dark theme. DST_OVER draws the accent colour behind the
        // existing background, so it shows only where the drawable is transparent.
        if (container.context.isDarkTheme()) {
            container.findViewById<android.widget.FrameLayout>(R.id.styleIconContainer).background
                .setColorFilter(container.context.resources.getColor(style.accentColor10), android.graphics.PorterDuff.Mode.DST_OVER)
        }
        container.findViewById<android.widget.TextView>(R.id.stopName).text = stop.name
        // When the style's isTimeShown is set, the code is shown after normalizeName, in the
        // style's primary colour. Otherwise the view is set to GONE, which also hides a code left
        // on a recycled row.
        if (style.isTimeShown) {
            container.findViewById<android.widget.TextView>(R.id.stopCode).visibility = android.view.View.VISIBLE
            container.findViewById<android.widget.TextView>(R.id.stopCode).text = style.normalizeName(stop.code)
            container.findViewById<android.widget.TextView>(R.id.stopCode).setTextColor(container.context.resources.getColor(style.primaryColor))
        } else {
            container.findViewById<android.widget.TextView>(R.id.stopCode).visibility = android.view.View.GONE
        }
    }

    private fun android.database.Cursor.readStop(): Stop {
        return StopDao.createStopFromCursor(this)
    }

    /**
     * Passing null clears the listener, so clicks still read the stop but deliver it nowhere.
     */
    fun setOnStopClickListener(listener: ((Stop) -> Unit)?) {
        stopClickListener = listener
    }
}
