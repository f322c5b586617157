/*
 * Shows cursor rows as tappable service items. bindView turns the current row into a Service with
 * ServiceMapper and asks StyleRegistry for a style that sets the destination text colour and badge
 * colours. It also picks the background and margins from where the row sits in the list. Clicks
 * are wired once per holder in onCreateViewHolder and sent to the listener given to
 * setOnItemClickListener. The click handler moves the same cursor that binding reads, so it puts
 * the cursor back where it found it.
 */
package app.autocomplete

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.cursor.CursorAdapterBase
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Service
import mapping.ServiceMapper
import transport.style.StyleRegistry

class ServiceAdapter(context: Context, cursor: Cursor) : CursorAdapterBase<ServiceViewHolder>(context, cursor,
    "Z_PK") {

    /**
     * When null, taps are ignored.
     */
    private var listener: ((Service) -> Unit)? = null
    private val styleRegistry = StyleRegistry()

    private fun onServiceClicked(serviceViewHolder: ServiceViewHolder, v: View) {
        // Get clicked service
        val position: Int = cursor.position
        // bindingAdapterPosition is read when the tap happens, so the right row is found even
        // after the holder has been rebound.
        cursor.moveToPosition(serviceViewHolder.bindingAdapterPosition)
        val service = ServiceMapper.fromCursor(cursor)
        cursor.moveToPosition(position)

        listener?.invoke(service)
    }

    override fun bindView(holder: ServiceViewHolder, cursor: Cursor) {

        // Reads whichever row the cursor is positioned on when this is called.
        val service =
            ServiceMapper.fromCursor(cursor)
        val style = styleRegistry.getStyle(service.style)

        val view: View = holder.itemView

        view.findViewById<TextView>(R.id.route_number_text).text = service.serviceText
        view.findViewById<TextView>(R.id.route_destination_text).text = service.name

        // The style returns a colour resource id chosen from the service name, which is then
        // resolved to a colour.
        val textColorResId: Int = style.getTextColor(service.name)
        view.findViewById<TextView>(R.id.route_destination_text).setTextColor(
            view.context.resources.getColor(textColorResId)
        )

        val params = view.layoutParams as RecyclerView.LayoutParams

        // Holders are recycled, so every branch sets both the background and both margins to clear
        // values left from an earlier row. With three rows, the first gets the header background
        // and a top margin, the second a plain colour and no margins, and the third the footer
        // background and a bottom margin. A lone row gets both margins.
        if (cursor.isFirst && cursor.isLast) {
            view.background = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_list_single_item, null)
            params.topMargin = view.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
            params.bottomMargin = view.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
        } else if (cursor.isFirst) {
            view.background = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_list_header, null)
            params.topMargin = view.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
            params.bottomMargin = 0
        } else if (cursor.isLast) {
            view.background = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_list_footer, null)
            params.topMargin = 0
            params.bottomMargin = view.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
        } else {
            view.setBackgroundColor(ResourcesCompat.getColor(view.resources, R.color.list_item_background, null))
            params.topMargin = 0
            params.bottomMargin = 0
        }

        view.layoutParams = params

        val textBackground = ResourcesCompat.getDrawable(view.resources, R.drawable.bg_service_item_new, null) as GradientDrawable

        // Without mutate, setting the stroke and colour could change every drawable loaded from
        // the same resource, because they share state. The stroke is 2 px wide.
        textBackground.mutate()
        textBackground.setStroke(2, ResourcesCompat.getColor(view.resources, style.getBackgroundColor(service.name), null))
        textBackground.setColor(ResourcesCompat.getColor(view.resources, style.getServiceColor(service.name), null))
        view.findViewById<TextView>(R.id.route_destination_text).background = textBackground
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.item_autocomplete_service, parent, false)
        val holder = ServiceViewHolder(itemView)
        // The listener is attached once when the holder is created. The row is looked up only at
        // tap time.
        itemView.setOnClickListener { view -> onServiceClicked(holder, view) }
        return holder
    }

    fun setOnItemClickListener(listener: ((Service) -> Unit)?) {
        this.listener = listener
    }
}
