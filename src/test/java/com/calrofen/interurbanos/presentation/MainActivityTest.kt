/*
 * Starts the real MainActivity and checks its start screen and bottom navigation, the forced
 * update dialog when remote config demands a newer version, and the privacy banner's checkbox
 * rule. start idles the main looper after setup, so work posted during creation has run before the
 * asserts.
 */
package com.calrofen.interurbanos.presentation

import android.os.Looper
import android.view.View
import android.widget.Button
import com.calrofen.edinburghbustimes.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigSource

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(): MainActivity {
        val activity = AppScreens.start()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Resets remote config to no source after each test, so a stubbed minimum doesn't carry over.
     */
    @After
    fun noRemoteConfig() = RemoteConfig.setSource(null)

    @Test
    fun opensOnTheFavouritesWithTheBottomNavigation() {
        val activity = start()
        assertEquals(R.id.favoritesScreen, activity.navController!!.currentDestination!!.id)
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(R.id.favoritesScreen, bottomNavigation.selectedItemId)
        // Setting the selected item acts as a tab tap; after idling, navigation must be at
        // nav_news.
        bottomNavigation.selectedItemId = R.id.nav_news
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_news, activity.navController!!.currentDestination!!.id)
    }

    @Test
    fun reselectingATabGoesBackToItsFirstScreen() {
        val activity = start()
        activity.navController!!.navigate(R.id.aboutUsScreen)
        shadowOf(Looper.getMainLooper()).idle()
        // Reselecting the favourites tab while on the about screen must pop back to
        // favoritesScreen.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.favoritesScreen
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.favoritesScreen, activity.navController!!.currentDestination!!.id)
    }

    @Test
    fun aVersionBelowTheRemoteMinimumMustUpdate() {
        RemoteConfig.setSource(object : RemoteConfigSource {
            override fun refresh() {}
            override fun getBoolean(key: String) = false
            // Only min_version_code answers, with 78; this relies on the build's version code
            // being lower, so the update dialog appears.
            override fun getLong(key: String) = if (key == "min_version_code") 78L else 0L
            override fun getString(key: String) = ""
        })
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptingThePolicyNeedsTheCheckbox() {
        val activity = start()
        val banner = activity.findViewById<View>(R.id.privacyContainer)
        assertEquals(View.VISIBLE, banner.visibility)
        // Tapping accept with the checkbox left unticked shows the checkbox toast and leaves the
        // banner up.
        activity.findViewById<Button>(R.id.acceptPolicyButton).performClick()
        assertEquals(activity.getString(R.string.message_policy_checkbox), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
