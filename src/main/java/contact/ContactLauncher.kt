/*
 * Maps an index picked from the contact options array to an intent. Index 0 sends an email through
 * a mailto: SENDTO intent, and any other index opens the contact URL. Every pick is logged to
 * Analytics with the option's text before anything is launched.
 */
package contact

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.analytics2.Analytics
import app.analytics3.ContactOptionSelectEvent
import com.calrofen.edinburghbustimes.R

/**
 * Opens the contact option the user picked from R.array.contact_options: by email (the first, and the default)
 * or on the website.
 */
class ContactLauncher(private val activity: Activity) {

    fun openDefaultContact() = openContactOption(0)

    fun openContactOption(which: Int) {
        val options = activity.resources.getStringArray(R.array.contact_options)
        // which must be a valid index into the options array, or the lookup throws before anything
        // opens.
        Analytics.logEvent(ContactOptionSelectEvent(options[which]))
        val intent = if (which == 0) {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)))
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.contact_url)))
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app handles it on this device: nothing to open.
        }
    }
}
