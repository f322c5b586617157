/*
 * Shows stop search results as dropdown rows from a cursor. StopDao rebuilds each row's stop from
 * the current cursor row, for both binding and convertToString. bindView sets the style's icon,
 * the stop name and the stop's lines in a services layout.
 */
package stopsearch

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.view.ServicesFlowLayout
import database.StopDao
import transport.style.StyleProvider
import transport.style.StyleRegistry

class StopSuggestionAdapter(
    context: Context,
    cursor: Cursor,
    private val onStopSelected: ((Stop) -> Unit)?
) : CursorAdapter(context, cursor, 0) {
    private val styleMapper: StyleProvider = StyleRegistry()


    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // CursorAdapter moves the cursor to this row's position before calling bindView.
        val stop = StopDao.createStopFromCursor(cursor)

        val style = styleMapper.getStyle(stop.style)
        view.findViewById<ImageView>(R.id.stopIcon).setImageResource(style.iconRes)
        view.findViewById<TextView>(R.id.stopName).text = stop.name
        // Rows are recycled, so services from a previous stop are cleared before new ones are
        // shown.
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout).removeAllViews()
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout).visibility = View.VISIBLE
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout).serviceTextRightMargin = 16
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout).serviceTextBottomMargin = 16
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout).setMinWidth(context.resources.getDimensionPixelSize(R.dimen.timelist_stop_list_service_text_width))
        view.findViewById<ServicesFlowLayout>(R.id.servicesLayout)
                .showServices(style, stop.lines, 4)
    }

    /**
     * The stop name is the text CursorAdapter's filtering uses for a chosen row.
     */
    override fun convertToString(cursor: Cursor): CharSequence {
        val stop = StopDao.createStopFromCursor(cursor)
        return stop.name
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        // Inflated against the parent for layout params but not attached, as the adapter view
        // attaches rows itself.
        return LayoutInflater.from(context).inflate(R.layout.item_dropdown_autocomplete, parent, false) as ViewGroup
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getView(position, convertView, parent)
    }
}
