/*
 * Shows stops from a database cursor as autocomplete rows, each with the stop name, an icon from
 * its transport style and, for road-based styles, a strip of its lines. bindView turns the cursor
 * row it is given into a Stop through StopDao, then styles the row from what StyleRegistry returns
 * for that stop. A click moves the shared cursor to the tapped row for a moment, reads that stop
 * the same way and passes it to the listener set through setOnStopSelected.
 */
package app.autocomplete2

import android.content.Context
import android.database.Cursor
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView


import app.cursor.CursorAdapterBase

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop

import database.StopDao

import transport.style.StyleRegistry

import app.theme.isDarkTheme

internal class StopAutocompleteAdapter(
    private val context: Context,
    cursor: Cursor
) : CursorAdapterBase<StopViewHolder>(context, cursor, "Z_PK") {

    /**
     * getStyle can return null for a stop's style; both the icon and the line strip below fall
     * back to showing nothing.
     */
    private val styleProvider = StyleRegistry()
    /**
     * While this is null, a click still reads the stop from the cursor but nothing receives it.
     */
    private var onStopSelected: ((Stop) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_autocomplete_stop, parent, false)
        val holder = StopViewHolder(itemView)
        // The listener is attached once per holder and reads the holder's position only when
        // tapped, so a recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener { onItemClicked(holder, it) }
        return holder
    }

    private fun onItemClicked(holder: StopViewHolder, view: View) {
        // Clicks share the cursor with binding, so it must point at the clicked row before StopDao
        // reads the stop from it; it is put back where it was afterwards.
        val pos = cursor.position
        cursor.moveToPosition(holder.bindingAdapterPosition)
        val stop = StopDao.fromCursor(cursor)
        cursor.moveToPosition(pos)

        onStopSelected?.invoke(stop)
    }

    override fun bindView(holder: StopViewHolder, cursor: Cursor) {
        val stop = StopDao.fromCursor(cursor)
        val style = styleProvider.getStyle(stop.style)

        // Only the final row gets the footer background, an extra bottom margin and a hidden
        // divider. The else branch puts back the plain background, zero margins and a visible
        // divider, because a holder that was the footer can be reused for an ordinary row.
        if (cursor.isLast) {
            // Footer!

            val footerBackground = ResourcesCompat.getDrawable(holder.itemView.resources, R.drawable.bg_list_footer, null)
            holder.itemView.background = footerBackground

            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
            holder.itemView.layoutParams = params
            holder.itemView.findViewById<View>(R.id.divider).setVisibility(View.GONE)
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.list_item_background, null))
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = 0
            params.bottomMargin = 0
            holder.itemView.layoutParams = params
            holder.itemView.findViewById<View>(R.id.divider).setVisibility(View.VISIBLE)
        }

        holder.originStopName.text = stop.name

        if (style != null && style.iconRes > 0) {
            holder.serviceImage.setImageResource(style.iconRes)
            // In a dark theme the icon's background drawable is tinted with accentColor10.
            // DST_OVER paints that colour behind the drawable's existing pixels, so it shows only
            // where the drawable is transparent.
            if (context.isDarkTheme()) {
                val background = holder.itemView.findViewById<FrameLayout>(R.id.service_icon_background).background
                background.setColorFilter(holder.itemView.context.resources.getColor(style.accentColor10), PorterDuff.Mode.DST_OVER)
            }
        } else {
            // Clearing the image keeps a recycled row from showing the icon of the stop it held
            // before.
            holder.serviceImage.setImageDrawable(null)
        }

        // removeAllViews clears chips left from a recycled row; they are rebuilt only for
        // road-based styles.
        holder.servicesContainer.removeAllViews()
        if (style != null && style.isRoadBased) {
            holder.servicesContainer.setServiceTextRightMargin(16)
            holder.servicesContainer.setServiceTextBottomMargin(16)
            holder.servicesContainer.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.timelist_stop_list_service_text_width))
            holder.servicesContainer.populate(style, stop.lines)
        }
    }

    /**
     * Passing null stops click notifications.
     */
    fun setOnStopSelected(listener: ((Stop) -> Unit)?) {
        onStopSelected = listener
    }
}
