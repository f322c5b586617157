/*
 * Binds search results from a cursor into stop rows. Each row is read into a Tract and given a
 * background and margins by its place in the list. It is labelled with the stop name and, when a
 * transport style is set, with that style's icon and a flow of line badges. Clicking a row reads
 * the Tract at that row and passes it to the listener set through setOnTractSelectedListener.
 */
package app.search

import android.content.Context
import android.database.Cursor
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.cursor.CursorAdapterBase
import app.db.TractReader
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Tract
import com.calrofen.interurbanos.view.ServicesFlowLayout
import transport.style.TransportStyle

class TractCursorAdapter(
    context: Context,
    cursor: Cursor,
    private val segmentStyle: TransportStyle?,
) : CursorAdapterBase<StopViewHolder>(context, cursor, "Z_PK") {

    private val context = context

    private var onTractSelected: ((Tract) -> Unit)? = null

    override fun bindView(viewHolder: StopViewHolder, cursor: Cursor) = with(viewHolder) {
        val tract = TractReader.fromCursor(cursor)
        with(itemView) {
            val layoutParams = (layoutParams as RecyclerView.LayoutParams)
            // Position decides the shape. A single result gets the single-item background with
            // both margins. In a list of three, row 0 gets the header and top margin, row 2 the
            // footer and bottom margin, and row 1 a plain color and no margins.
            if (cursor.isFirst && cursor.isLast) {
                background = ResourcesCompat.getDrawable(resources, R.drawable.bg_list_single_item, null)
                layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
                layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
            } else if (cursor.isFirst) {
                background = ResourcesCompat.getDrawable(resources, R.drawable.bg_list_header, null)
                layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
                // Margins are set to zero explicitly because recycled rows keep the params they
                // had at their previous position.
                layoutParams.bottomMargin = 0
            } else if (cursor.isLast) {
                background = ResourcesCompat.getDrawable(resources, R.drawable.bg_list_footer, null)
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
            } else {
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.list_item_background, null))
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
            }
            // Reassigning the params makes the view apply the changed margins in its next layout
            // pass.
            setLayoutParams(layoutParams)

            findViewById<TextView>(R.id.label).text = tract.stopName

            // A resource id of 0 or less means no icon, so the row's icon is left unchanged.
            if (segmentStyle != null && segmentStyle.iconRes > 0) {
                findViewById<ImageView>(R.id.img_icon_transport_service).setImageResource(segmentStyle.iconRes)
                if (context.isDarkTheme()) {
                    // DST_OVER draws the style's accent color behind the existing background, so
                    // it shows only where that background is transparent.
                    findViewById<FrameLayout>(R.id.service_icon_background).background.setColorFilter(
                        viewHolder.itemView.context.resources.getColor(segmentStyle.accentColor10),
                        PorterDuff.Mode.DST_OVER,
                    )
                }
            }
            if (this@TractCursorAdapter.segmentStyle != null) {
                // Old badges are removed first, because a recycled row would otherwise still hold
                // the previous stop's lines.
                findViewById<ServicesFlowLayout>(R.id.flowLayout).removeAllViews()
                findViewById<ServicesFlowLayout>(R.id.flowLayout).visibility = View.VISIBLE
                findViewById<ServicesFlowLayout>(R.id.flowLayout).serviceTextRightMargin = findViewById<ServicesFlowLayout>(R.id.flowLayout).resources
                    .getDimensionPixelSize(R.dimen.timelist_info_block_service_text_margin_right)
                findViewById<ServicesFlowLayout>(R.id.flowLayout).serviceTextTopMargin = findViewById<ServicesFlowLayout>(R.id.flowLayout).resources
                    .getDimensionPixelSize(R.dimen.timelist_info_block_service_text_margin_top)
                findViewById<ServicesFlowLayout>(R.id.flowLayout).minWidth = findViewById<ServicesFlowLayout>(R.id.flowLayout).resources
                    .getDimensionPixelSize(R.dimen.timelist_info_block_service_text_width)
                findViewById<ServicesFlowLayout>(R.id.flowLayout).addServices(segmentStyle, tract.lines)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder = with(LayoutInflater.from(parent.context).inflate(R.layout.item_autocomplete_stop, parent, false)) {
        val holder = StopViewHolder(this)
        this.setOnClickListener { view ->
            val priorPosition = cursor.position
            cursor.moveToPosition(holder.bindingAdapterPosition)
            val tract = TractReader.fromCursor(cursor)
            cursor.moveToPosition(priorPosition)
            // With no listener set, the click does nothing.
            onTractSelected?.invoke(tract)
        }
        holder
    }

    fun setOnTractSelectedListener(onTractSelected: ((Tract) -> Unit)?) {
        this.onTractSelected = onTractSelected
    }
}
