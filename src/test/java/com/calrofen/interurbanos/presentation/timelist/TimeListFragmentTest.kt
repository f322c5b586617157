/*
 * Tests the time list screen for a stop code, with AppRule supplying the stub server and activity.
 * open() navigates with a code and style, then idles. texts() collects every TextView string under
 * a view. timeRows() keeps only the strings that end in " min". Tests cover a known stop, an
 * unknown stop, refreshing with the server down, adding and keeping a favourite through menu
 * dialogs, and menu items that open other forms with this stop.
 */
package com.calrofen.interurbanos.presentation.timelist

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import favorites.FavoriteStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.waitFor
import org.junit.Rule
import com.calrofen.interurbanos.presentation.AppRule
import com.calrofen.interurbanos.presentation.AppScreens

@RunWith(RobolectricTestRunner::class)
class TimeListFragmentTest {

    @get:Rule
    val rule = AppRule()
    /**
     * These val delegates only read the rule's current server and activity.
     */
    private val server by rule::server
    private val activity by rule::activity

    private fun open(code: String, style: Int) {
        TimeListFragment.navigateToTimeList(activity.navController!!, code, style)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Walks depth first in child order, so strings come out in layout order. A view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A row counts as a time by its suffix: "5 min" is kept, while a stop name or error message is
     * dropped.
     */
    private fun timeRows() = texts(activity.findViewById<RecyclerView>(R.id.time_list)).filter { it.endsWith(" min") }

    @Test
    fun aKnownStopShowsItsTimesFromTheServer() {
        open("36232501", 0)
        waitFor { timeRows().isNotEmpty() }
        assertEquals("Princes Street", text(R.id.service_view_text))
        // containsAll ignores order and any other services listed.
        assertTrue(texts(activity.findViewById(R.id.service_flow_layout)).containsAll(listOf("3", "25", "N25")))
        // Recording the stop as recent finishes after the times show, so it is polled.
        waitFor { FavoriteStore(activity.contentResolver).getRecentStops().any { it.code == "36232501" } }
    }

    @Test
    fun anUnknownStopShowsNotFound() {
        open("99999999", 0)
        waitFor { text(R.id.service_view_text) == activity.getString(R.string.stop_not_found) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.service_text_progressbar).visibility)
        assertEquals(emptyList<String>(), timeRows())
    }

    @Test
    fun refreshingWithoutTheServerShowsTheNetworkMessage() {
        open("36232501", 0)
        waitFor { timeRows().isNotEmpty() }
        server.stop()
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh))
        // The network error is shown as text inside the time list, in place of the time rows.
        waitFor { texts(activity.findViewById(R.id.time_list)).contains(activity.getString(R.string.error_network)) }
        assertEquals(emptyList<String>(), timeRows())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theRowsARefreshRemovesLeaveTheList() {
        open("36232501", 0)
        waitFor { timeRows().size > 3 }
        server.stop()
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh))
        AppScreens.waitFor { timeRows().isEmpty() }
    }

    private fun favorites(): List<Favorite> {
        var result: List<Favorite>? = null
        // loadFavorites reports through a callback, so result is polled until that callback has
        // set it.
        FavoriteStore(activity.contentResolver).loadFavorites { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun addingAFavouriteFromTheMenuStoresIt() {
        open("36232501", 0)
        waitFor { timeRows().isNotEmpty() }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { favorites().isNotEmpty() }
        // single() throws unless exactly one favourite is stored. That favourite must carry the
        // code and the stop name the screen showed.
        assertEquals("36232501 Princes Street", favorites().single().let { "${it.code} ${it.name}" })
        // The confirmation is searched for in the whole decor view because it appears outside the
        // time list.
        waitFor { texts(activity.window.decorView).contains(activity.getString(R.string.message_favorite_added)) }
    }

    @Test
    fun cancellingTheRemovalKeepsTheFavouriteButtonEnabled() {
        open("36232501", 0)
        waitFor { timeRows().isNotEmpty() }
        shadowOf(activity).clickMenuItem(R.id.action_favorite)
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { favorites().isNotEmpty() }
        // With the favourite now stored, the same menu item opens a second dialog. Its negative
        // button cancels, so the item must stay enabled and the store must keep one favourite.
        shadowOf(activity).clickMenuItem(R.id.action_favorite)
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_favorite).isEnabled)
        assertEquals(1, favorites().size)
    }

    @Test
    fun theRouteAndJourneyItemsOpenTheirFormsFromThisStop() {
        open("36232501", 0)
        waitFor { timeRows().isNotEmpty() }
        // Each item opens a form whose origin input must hold this stop. Popping back returns to
        // the time list before the next item.
        for (item in listOf(R.id.action_route, R.id.action_scheduled_journeys)) {
            assertTrue(shadowOf(activity).clickMenuItem(item))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("36232501", activity.findViewById<StopInputView>(R.id.originStopInputView).selectedStop!!.code)
            activity.navController!!.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
