/*
 * Banner for incidents at a stop. It shows the first incident's title under a warning icon with a
 * tap-to-read-more subtitle, and opens that incident's title and description in an alert dialog
 * when tapped. Removal clicks go to whatever listener the creator supplied.
 */
package banner

import android.content.Context
import android.view.View
import app.common.FragmentHost
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Incident

/**
 * incidents must be non-empty. The title and the dialog use only the first incident, and any
 * others are ignored.
 */
class IncidentBanner(private val context: Context,
                     private val incidents: List<Incident>,
                     private val main: FragmentHost,
                     private val listener: View.OnClickListener?) : BannerMessage() {

    private fun showIncidentDetails(view: View) {
        main.showAlertDialog(incidents[0].title, incidents[0].description)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_warning
    }

    override fun getIconColor(): Int {
        return R.color.colorPrimary
    }

    override fun getClickListener(): View.OnClickListener {
        // A new listener is built on each call, and each one opens the same first-incident dialog.
        return View.OnClickListener { view -> showIncidentDetails(view) }
    }

    override fun getRemoveListener(): View.OnClickListener? {
        return listener
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.tap_to_read_more)
    }

    override fun getTitle(): String {
        return incidents[0].title
    }
}
