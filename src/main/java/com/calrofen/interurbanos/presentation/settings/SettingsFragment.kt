/*
 * Shows the app's preference screen backed by the "userSettings" shared preferences, and reports
 * the news setting to Analytics on pause only when it differs from the value read when the screen
 * was built. Changing the theme preference opens a non-cancelable dialog whose only button
 * relaunches MainActivity in a cleared task and then ends the process. Every resume restyles the
 * host activity's status bar, system UI flags and toolbar for this screen.
 */
package com.calrofen.interurbanos.presentation.settings

import app.analytics2.Analytics
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.MainActivity
import settings.NewsSettings
import kotlin.system.exitProcess

class SettingsFragment : PreferenceFragmentCompat() {

    private var preferenceManager: PreferenceManager? = null

    private var savedSettings: NewsSettings? = null

    /**
     * Builds a fresh NewsSettings from the current preferences and compares it with the snapshot
     * taken in onCreatePreferences.
     */
    private fun reportSettingsChange() {
        val prefs = getPreferenceManager().sharedPreferences!!
        val newSettings = NewsSettings(prefs)
        // A null snapshot makes the left side null, which never equals a Boolean, so the property
        // is still sent.
        if (savedSettings?.isNewsActive() == newSettings.isNewsActive()) {
            return
        }
        Analytics.setUserProperty("news_active", newSettings.isNewsActive().toString())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager = getPreferenceManager()
        // The name must be set before sharedPreferences is read below and before the XML is added,
        // so the snapshot and the screen both use the same preferences file.
        preferenceManager?.sharedPreferencesName = "userSettings"
        savedSettings = NewsSettings(getPreferenceManager().sharedPreferences!!)
        addPreferencesFromResource(R.xml.settings)
        val themePref: Preference? = findPreference("THEME_SETTINGS")
        themePref?.setOnPreferenceChangeListener { _, _ ->
            showDialog(
                    getString(R.string.label_app_restart),
                    null,
                    DialogInterface.OnClickListener { _, _ -> restartApp() }
            )
            // Returning true lets the new theme value be stored while the dialog waits for the
            // restart.
            true
        }
    }

    fun restartApp() {
        val intent = Intent(requireContext(), MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops the existing task so MainActivity starts on its own, and
        // exitProcess then ends the current process.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        exitProcess(0)
    }

    fun showDialog(title: String, body: String? = null, clickListener: DialogInterface.OnClickListener) {
        // Shows nothing once detached or without a context, since requireContext would throw
        // there.
        if (!isDetached && context != null) {
            val builder = AlertDialog.Builder(requireContext(), R.style.MyAlertDialogStyle).setMessage(title).setCancelable(false)
            // The title becomes the dialog message, and body, despite its name, labels the
            // positive button, falling back to the platform OK text when null.
            builder.setPositiveButton(body
                    ?: getString(android.R.string.ok), clickListener)
            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logScreen("settings")
    }

    override fun onPause() {
        // Runs before super.onPause so the setting is checked each time the user leaves the
        // screen.
        reportSettingsChange()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        window.statusBarColor = resources.getColor(R.color.top_bar)

        val decor = window.decorView
        var flags = decor.systemUiVisibility
        // Each mask clears one bit and keeps every other flag already on the decor view.
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        (requireActivity() as MainActivity).tintNavigationIcon(R.color.window_background)
        flags = flags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        decor.systemUiVisibility = flags

        (requireActivity() as AppCompatActivity).supportActionBar!!
                .setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.top_bar)))
        // Shows the toolbar and app title views, and the next line blanks the action bar title
        // with a single space.
        requireActivity().findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
        (requireActivity() as AppCompatActivity).supportActionBar?.title = " "
        requireActivity().findViewById<View>(R.id.toolbarAppTitle).visibility = View.VISIBLE
    }
}
