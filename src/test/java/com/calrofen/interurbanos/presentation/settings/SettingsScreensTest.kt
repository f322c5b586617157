/*
 * Tests the settings screens of MainActivity after the settings tab is selected. screen() reads
 * the nav host's primary fragment, and click() performs a preference by its key. The tests cover a
 * theme change that restarts the app, the about screen, saving a consent choice, and links inside
 * privacy policy pages. Because a night-mode change recreates every activity AppCompat tracks,
 * teardown empties AppCompat's static list of delegates. The theme test calls that same step to
 * imitate a new process.
 */
package com.calrofen.interurbanos.presentation.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.consent.ConsentManager.EeaStatus
import app.prefs.ConsentPrefs
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.WebViewActivity
import com.calrofen.interurbanos.presentation.aboutus.AboutUsFragment
import com.calrofen.interurbanos.presentation.privacy.PrivacyPolicyFragment
import com.calrofen.interurbanos.presentation.AppScreens
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun openSettings() {
        activity = AppScreens.start()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.settingsScreen
        // A wait instead of a single idle: the nav host must report SettingsFragment as its
        // primary fragment before any preference is clicked.
        waitFor { screen() is SettingsFragment }
    }

    /**
     * The process ends: AppCompat forgets its live activities (this test's and earlier tests'), which a change
     * of night mode would otherwise recreate.
     */
    @After
    fun endProcess() = (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    /**
     * The nav host's child manager's primary navigation fragment is the shown destination. The
     * result is null until one is set.
     */
    private fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer)
        ?.childFragmentManager?.primaryNavigationFragment

    /**
     * The cast fails if the shown screen is not SettingsFragment, and !! fails if no preference
     * has that key.
     */
    private fun click(key: String) = (screen() as SettingsFragment).findPreference<Preference>(key)!!.performClick()

    /**
     * Gives null when there is no dialog or the dialog has no message view, such as a list dialog.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Runs action and returns the status it ends the process with; the JVM is kept alive. */
    @Suppress("DEPRECATION")
    private fun exitStatus(action: () -> Unit): Int? {
        var status: Int? = null
        // checkPermission allows everything, which also lets the manager be reset to null later.
        // checkExit records the code and throws, so System.exit returns control to the test.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit $code")
            }
        })
        try {
            // runCatching swallows the SecurityException from checkExit and any other failure of
            // action. status therefore stays null when exit is never called.
            runCatching(action)
        } finally {
            // The manager is removed in all cases, so later code runs without it.
            System.setSecurityManager(null)
        }
        return status
    }

    @Test
    fun aThemeChangeRestartsIntoTheChosenTheme() {
        click("THEME_SETTINGS")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L) // "dark"
        // Picking a theme must lead to a second dialog whose message is label_app_restart.
        waitFor { dialogText() == activity.getString(R.string.label_app_restart) }
        val restart = ShadowDialog.getLatestDialog() as AlertDialog
        val status = exitStatus {
            restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A status of 0 shows the restart button called System.exit with code 0.
        assertEquals(0, status)
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
        // The relaunch intent must target MainActivity and carry FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // A new process: the application starts again, then MainActivity.
        endProcess()
        // Running the application's onCreate again must apply the saved theme before the new
        // MainActivity starts.
        app.onCreate()
        val restarted = AppScreens.start()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(restarted.isDarkTheme())
    }

    @Test
    fun theAboutScreenListsItsInfoProviderAndVersion() {
        click("about_us")
        waitFor { screen() is AboutUsFragment && activity.findViewById<RecyclerView>(R.id.providers_list)?.childCount == 1 }
        val row = activity.findViewById<RecyclerView>(R.id.providers_list).getChildAt(0)
        assertEquals(activity.getString(R.string.label_provider_tfe),
            row.findViewById<TextView>(R.id.providerNameTextView).text.toString())
        // The version text is compared as this exact string.
        assertEquals("5.9 (77)", activity.findViewById<TextView>(R.id.version_text).text.toString())
    }

    private fun openPrivacy() {
        click("privacy_settings")
        // The privacy screen shows contentLayout once it is ready to use.
        waitFor { activity.findViewById<View>(R.id.contentLayout)?.visibility == View.VISIBLE }
    }

    @Test
    fun aConsentChoiceInThePrivacyScreenIsSaved() {
        openPrivacy()
        val consent = activity.findViewById<SwitchCompat>(R.id.consentSwitch)
        // The user turns personalised ads off (the switch is on unless an earlier choice was "off").
        if (consent.isChecked) consent.performClick()
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // Saving with the switch off must store EeaStatus.NON_RELEVANT's ordinal, set the consent
        // SDK's status to NON_PERSONALIZED and show the saved toast.
        assertEquals(EeaStatus.NON_RELEVANT.ordinal, ConsentPrefs.storedConsent(app))
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).consentStatus)
        assertEquals(activity.getString(R.string.settings_message_saved), ShadowToast.getTextOfLatestToast())
    }

    /** The page loads in the WebView and stays there; another link goes to the browser. */
    @Suppress("DEPRECATION")
    private fun assertASecondLinkGoesToTheBrowser(page: WebView) {
        val policy = activity.getString(R.string.privacy_url)
        // The WebView's last loaded address must be the privacy_url string.
        assertEquals(policy, shadowOf(page).lastLoadedUrl)
        val client = shadowOf(page).webViewClient
        // A false return lets the WebView load the policy itself. A true return for the other
        // address means the app handled it, here by starting an ACTION_VIEW intent with that
        // address.
        assertFalse(client.shouldOverrideUrlLoading(page, policy))
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/other"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/other", browser.dataString)
    }

    @Test
    fun aSecondLinkInAWebPageGoesToTheBrowser() {
        openPrivacy()
        activity.findViewById<Button>(R.id.privacyPolicyButton).performClick()
        waitFor { screen() is PrivacyPolicyFragment && activity.findViewById<WebView>(R.id.webView) != null }
        assertASecondLinkGoesToTheBrowser(activity.findViewById(R.id.webView))
    }

    @Test
    fun aSecondLinkInThePolicyPageOfThePrivacyBannerGoesToTheBrowser() {
        activity.findViewById<View>(R.id.privacyPolicyText).performClick()
        // Robolectric only records the started intent, so the policy page activity is built from
        // that intent and set up by hand.
        val policyPage = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity)
        assertASecondLinkGoesToTheBrowser(policyPage.setup().get().findViewById(R.id.webView))
    }
}
