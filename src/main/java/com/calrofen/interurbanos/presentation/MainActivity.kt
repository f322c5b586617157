/*
 * Runs the app's main screen. onCreate wires the toolbar and bottom navigation to a NavController,
 * starts an update check, and holds back the first frame until the check reports and the
 * controller exists. A passed check leads through initAdsAndConsent and requestConsent to
 * finishStartup, which may show a crash notice and loads an ad. Consent status callbacks show or
 * hide the privacy panel. onResume draws badges on the news and card tabs, and removeBadge and
 * selectItem clear them. Every view lookup goes through findCachedView, which memoizes found views
 * by id in viewCache.
 */
package com.calrofen.interurbanos.presentation

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavController
import storage.ExpiryStore
import app.analytics2.Analytics
import app.analytics3.PrivacyPolicyAcceptEvent
import app.common.BaseActivity
import app.common.FragmentHost
import app.consent.ConsentLocator
import app.consent.ConsentManager
import app.consent.ConsentManager.ConsentListener
import app.consent.ConsentManager.EeaStatus
import contact.ContactLauncher
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.AppBarConfiguration
import androidx.appcompat.view.ActionMode
import store.StoreLauncher
import update.UpdateChecker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.presentation.privacy.PrivacyActivity
import java.util.Calendar
import app.prefs.ConsentPrefs
import navigation.MainScreens
import transport.style.DefaultStyle

/**
 * Acts as the FragmentHost for its fragments and handles preference clicks from settings screens,
 * routing them to navController or a contact chooser.
 */
class MainActivity : BaseActivity(), FragmentHost, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Views keyed by resource id and filled lazily by findCachedView. An id whose lookup returned
     * null is not stored, so it is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Assigned in onCreate. requestConsent dereferences it with !!, so it must be set before the
     * consent flow starts.
     */
    private var consentManager: ConsentManager? = null
    /**
     * Assigned only at the end of setupNavigation. While it is null, the pre-draw gate holds back
     * the first frame and onSupportNavigateUp returns false.
     */
    var navController: NavController? = null
        private set
    /**
     * Becomes true on any of the three update checker outcomes. Together with navController, it
     * releases the first frame.
     */
    private var updateChecked = false
    /**
     * Supplies the card expiry date that onResume uses to decide whether the card tab gets a
     * badge.
     */
    private var expiryTracker: ExpiryStore? = null

    override fun getLayoutId(): Int =
        R.layout.activity_main

    /**
     * The pre-draw gate only reads updateChecked and navController. A check that reports before
     * the listener is attached still releases the frame on its first pass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Toolbar
        val toolbar = findCachedView(R.id.toolbar) as Toolbar
        // Must come before setupNavigation, because setupActionBarWithNavController puts titles
        // and the up arrow on the support action bar set here.
        super.setSupportActionBar(toolbar)

        // Initialize navigation
        setupNavigation()

        // Initialize update checker
        UpdateChecker(
            this,
            (this.application as InterurbanosApplication).getDataSource(),
            object : UpdateChecker.Listener {
                // Only this outcome starts the consent flow. It is skipped once finish has been
                // called, since the flow shows views and dialogs on this activity.
                override fun onCheckPassed() {
                    updateChecked = true
                    if (!isFinishing) {
                        initAdsAndConsent()
                    }
                }

                // Marks the check as done so the frame can draw the mandatory-update dialog.
                // Confirming opens the store and closes this activity; consent is never started on
                // this path.
                override fun onUpdateRequired() {
                    updateChecked = true
                    showMessageDialog(R.string.dialog_new_version_mandatory) { _, _ ->
                        StoreLauncher.openStore(this@MainActivity)
                        finish()
                    }
                }

                // A message still counts as a finished check, but consent is not started on this
                // path.
                override fun onMessage(message: String?) {
                    updateChecked = true
                    showMessage(message)
                }
            },
        ).check()

        // Hold the first frame until the update check and navigation are ready
        val content = findViewById<View>(android.R.id.content)!!
        // Returning false from onPreDraw cancels the draw, so content stays undrawn until both
        // conditions hold. The listener then removes itself so later frames skip the check.
        content.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val dataIsReady = updateChecked && navController != null
                    if (dataIsReady) {
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return dataIsReady
                }
            },
        )

        // Initialize consent manager
        consentManager = ConsentLocator.FACTORY.createConsentManager(this)
        // Created in onCreate, so onResume, which always follows it, finds the store set.
        expiryTracker = ExpiryStore(this)
        window.navigationBarColor = androidx.core.content.ContextCompat.getColor(this, R.color.bottom_navigation_bar)

        // Set click listeners
        (findCachedView(R.id.privacyPolicyText) as TextView).setOnClickListener { openPrivacyPolicy(it) }
        (findCachedView(R.id.privacySettingsButton) as Button).setOnClickListener { openPrivacyActivity(it) }
        (findCachedView(R.id.acceptPolicyButton) as Button).setOnClickListener { onPolicyAcceptClicked(it) }
    }

    /**
     * Badges are recomputed on every resume. A zero news count, or a missing or past expiry date,
     * leaves any existing badge as it is; nothing here removes one.
     */
    override fun onResume() {
        super.onResume()

        val newsNotifications = ConsentPrefs.getNewsBadgeCount(this)
        // For example, a count of 3 gives the news tab a primary-colored badge showing 3, moved
        // down by 10 pixels.
        if (newsNotifications > 0) {
            (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
                .getOrCreateBadge(R.id.nav_news)
                .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
                .getOrCreateBadge(R.id.nav_news).setNumber(newsNotifications)
            (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
                .getOrCreateBadge(R.id.nav_news).setVerticalOffset(10)
        }
        val cardExpiryDate = expiryTracker?.getExpiryDate()
        // The card badge has no number, so it shows as a dot. It appears while the expiry date is
        // now or later: a date tomorrow shows it, yesterday's does not.
        if (cardExpiryDate != null && cardExpiryDate >= Calendar.getInstance().time) {
            (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
                .getOrCreateBadge(R.id.nav_card)
                .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
                .getOrCreateBadge(R.id.nav_card).setVerticalOffset(10)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false until setupNavigation has stored the controller.
        return navController?.navigateUp() ?: false
    }

    /**
     * Progress is shown by handing adContainerView to adHelper.showAd; hideProgress passes the
     * same container to hideAd.
     */
    override fun showProgress() {
        adHelper.showAd(findCachedView(R.id.adContainerView) as FrameLayout)
    }

    override fun showMessage(messageId: Int) {
        showAlertMessage(messageId)
    }

    override fun hideProgress() {
        adHelper.hideAd(findCachedView(R.id.adContainerView) as FrameLayout)
    }

    override fun removeBadge(itemId: Int) {
        (findCachedView(R.id.bottomNavigationView) as BottomNavigationView).removeBadge(itemId)
    }

    /**
     * itemId must belong to the bottom bar menu, since findItem gives null otherwise and setting
     * isChecked on it throws. The tab's badge is cleared as well.
     */
    override fun selectItem(itemId: Int) {
        (findCachedView(R.id.bottomNavigationView) as BottomNavigationView).menu.findItem(itemId).isChecked = true
        removeBadge(itemId)
    }

    override fun startSupportActionMode(callback: ActionMode.Callback): ActionMode? {
        // Action mode gets its own status bar and frame background; onSupportActionModeFinished
        // restores the defaults when it ends.
        window.statusBarColor = resources.getColor(R.color.colorActionMode)
        findCachedView(R.id.mainFrame)!!.setBackgroundResource(R.drawable.bg_main_frame_action_mode)
        return super.startSupportActionMode(callback)
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        window.statusBarColor = resources.getColor(DefaultStyle().primaryColor)
        findCachedView(R.id.mainFrame)!!.setBackgroundResource(R.drawable.bg_main_frame)
        super.onSupportActionModeFinished(mode)
    }

    /**
     * Keys not listed fall through and do nothing. Returning true tells the preference framework
     * the click is handled, so it opens no fragment itself.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        when (pref.key) {
            "about_us" -> navController?.navigate(R.id.actionToAboutUs)
            "privacy_settings" -> navController?.navigate(R.id.actionToPrivacy)
            "contact" -> {
                val contactOptions = resources.getStringArray(R.array.contact_options)
                // With two or more options, the user picks one and its index goes to
                // openContactOption. With one or none, the default contact opens directly.
                if (contactOptions.size > 1) {
                    showItemsDialog(
                        "",
                        contactOptions,
                    ) { _, which ->
                        ContactLauncher(this).openContactOption(which)
                    }
                } else {
                    ContactLauncher(this).openDefaultContact()
                }
            }
        }
        return true
    }

    /**
     * The nav host's first child fragment counts as the visible screen. The result is true only
     * for that exact instance, and false when there is no nav host or it has no children.
     */
    override fun isFragmentActive(fragment: Fragment): Boolean {
        val navHostFragment = findNavHostFragment()
        val currentFragment = navHostFragment?.getChildFragmentManager()?.getFragments()?.firstOrNull()
        return fragment == currentFragment
    }

    /**
     * Stores the consent flags as not given, requested and version 77, then registers the status
     * listener.
     */
    private fun initAdsAndConsent() {
        ConsentPrefs.setConsentGiven(this, false)
        ConsentPrefs.setConsentRequested(this, true)
        ConsentPrefs.setConsentVersion(this, 77)
        requestConsent()
    }

    /**
     * Every branch ends in finishStartup, including errors, so startup always continues. The
     * branches differ only in whether the privacy panel becomes visible and whether consent is
     * reset first.
     */
    private fun requestConsent() {
        consentManager!!.addListener(
            object : ConsentListener {
                override fun onStatusChanged(status: EeaStatus) {
                    // When consent is required, the status is not examined and the privacy panel
                    // keeps its current visibility.
                    if (consentManager!!.isConsentRequired) {
                        finishStartup()
                    } else {
                        when (status) {
                            EeaStatus.UNKNOWN -> {
                                finishStartup()
                                (findCachedView(R.id.privacyContainer) as FrameLayout).setVisibility(View.VISIBLE)
                            }

                            EeaStatus.NON_RELEVANT -> {
                                finishStartup()
                                (findCachedView(R.id.privacyContainer) as FrameLayout).setVisibility(View.VISIBLE)
                            }

                            // Resets the manager before finishing; the panel is not shown on this
                            // branch.
                            EeaStatus.RELEVANT -> {
                                consentManager!!.reset()
                                finishStartup()
                            }

                            else -> finishStartup()
                        }
                    }
                }

                override fun onError() {
                    finishStartup()
                }
            },
        )
    }

    /**
     * Runs for each consent callback that reaches it, so the crash check and ad load follow every
     * such callback.
     */
    private fun finishStartup() {
        showCrashDialogIfNeeded()
        loadAd()
    }

    private fun showCrashDialogIfNeeded() {
        // Shown only when the launching intent carries the CRASH extra set to true; a missing
        // extra reads as false.
        if (intent.extras != null && intent.extras!!.getBoolean("CRASH", false)) {
            showAlertMessage(R.string.crash_message)
        }
    }

    /**
     * If the checkbox is unticked, only a toast appears. If it is ticked, consent is reset and a
     * listener hides the privacy panel on any status or error, first turning UNKNOWN into
     * RELEVANT. The analytics event is logged right after registering, before any callback.
     */
    private fun onPolicyAcceptClicked(view: View) {
        if ((findCachedView(R.id.privacyCheckBox) as CheckBox).isChecked) {
            consentManager?.reset()
            consentManager?.addListener(
                object : ConsentListener {
                    override fun onStatusChanged(status: EeaStatus) {
                        if (status == EeaStatus.UNKNOWN) {
                            consentManager!!.setStatus(EeaStatus.RELEVANT)
                        }
                        (findCachedView(R.id.privacyContainer) as FrameLayout)
                            .setVisibility(View.GONE)
                    }

                    override fun onError() {
                        (findCachedView(R.id.privacyContainer) as FrameLayout)
                            .setVisibility(View.GONE)
                    }
                },
            )
            Analytics.logEvent(PrivacyPolicyAcceptEvent())
        } else {
            Toast.makeText(this, R.string.message_policy_checkbox, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The layout must hold a NavHostFragment at navHostContainer; otherwise the cast throws.
     */
    private fun setupNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment
        val navController = navHostFragment.navController

        val bottomNavigationView = findCachedView(R.id.bottomNavigationView) as BottomNavigationView
        NavigationUI.setupWithNavController(bottomNavigationView, navController)

        // Ids from MainScreens become top-level destinations, on which the action bar shows no up
        // arrow. No drawer layout is attached.
        val appBarConfiguration = AppBarConfiguration.Builder(MainScreens().getScreenIds())
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        (findCachedView(R.id.bottomNavigationView) as BottomNavigationView)
            .setOnItemReselectedListener { item -> navigateToItem(navController, item) }

        NavigationUI.setupActionBarWithNavController(
            this,
            navController,
            appBarConfiguration,
        )
        // Stored last, so the pre-draw gate and onSupportNavigateUp see a controller only after the
        // bottom bar and app bar are wired.
        this.navController = navController
    }

    /**
     * With inclusive false the target screen stays on top. If it is not on the back stack,
     * popBackStack returns false and nothing changes.
     */
    private fun navigateToItem(navController: NavController, item: MenuItem) {
        // Each item's id is its tab's first screen (res/navigation/app_navigation.xml): back to it.
        navController.popBackStack(item.getItemId(), false)
    }

    /**
     * Takes the first NavHostFragment among the activity's top-level fragments, or null when there
     * is none.
     */
    private fun findNavHostFragment(): NavHostFragment? {
        return supportFragmentManager.getFragments().filterIsInstance<NavHostFragment>().firstOrNull()
    }

    private fun openPrivacyPolicy(view: View) {
        WebViewActivity.start(this, getString(R.string.privacy_url))
    }

    private fun openPrivacyActivity(view: View) {
        PrivacyActivity.Launcher.start(this)
    }

    /**
     * Returns null when the id is absent from the layout. Callers cast the result with as, which
     * throws on null.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Gives the same value as the navController property, which is null until setupNavigation has
     * finished.
     */
    fun getNavigationController(): NavController? {
        return navController
    }

    /**
     * color is a color resource id. The SRC_ATOP filter keeps the icon's shape and paints it in
     * that color. Nothing happens when the toolbar has no navigation icon.
     */
    fun tintNavigationIcon(color: Int) {
        (findCachedView(R.id.toolbar) as Toolbar).navigationIcon?.setColorFilter(
            ResourcesCompat.getColor(resources, color, null),
            PorterDuff.Mode.SRC_ATOP,
        )
    }
}
