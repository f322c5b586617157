/*
 * Drives the line search and a line's stop list through the real activity, with the rule's server
 * answering the data requests. Each test navigates to the search screen with the bus arguments and
 * waits through rows() until a list has rows. It then taps a row through tapRow(), which also
 * answers the direction dialog when one is given, and checks the rows or the destination that
 * follow. rows() can take the adapter shown before a filter, so the old unfiltered rows are not
 * read as the answer. A caller must therefore read list().adapter before changing the filter text.
 */
package com.calrofen.interurbanos.presentation.timetable

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.AppRule
import com.calrofen.interurbanos.presentation.AppScreens.screen
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.calrofen.interurbanos.presentation.searchbyline.AbstractSearchServiceAutocompleteFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StopsOfALineTest {

    @get:Rule
    val app = AppRule()
    /**
     * A getter rather than a stored value, so each use sees the activity the rule made for the
     * current test and not a value fixed when this class was built, before the rule ran.
     */
    private val activity get() = app.activity
    private val server get() = app.server

    /** The line search opened for the bus styles, as a bus menu entry would. */
    private val busLines = Bundle().apply {
        putIntegerArrayList(AbstractSearchServiceAutocompleteFragment.KEY_ARGUMENT_SERVICE_IDS, arrayListOf(0, 1, 2))
    }

    /**
     * requireView throws when the screen has no view yet, so this is only called after rows() has
     * waited for one.
     */
    private fun list() = activity.screen().requireView().findViewById<RecyclerView>(R.id.autocompleteRecyclerView)

    /** The texts (view id textId) of the rows the current screen lists, once a load newer than before shows. */
    private fun rows(textId: Int, before: RecyclerView.Adapter<*>? = null): List<String> {
        // Kept outside the lambda so the last read survives the wait and is what the method
        // returns.
        var rows = listOf<String>()
        waitFor {
            // A screen whose view is not created yet counts as not ready instead of failing the
            // wait.
            val list = activity.screen().view?.findViewById<RecyclerView>(R.id.autocompleteRecyclerView) ?: return@waitFor false
            // Reads only the attached child views, so rows not laid out are not included.
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
            // This is an identity comparison. With before set, the wait goes on while the same
            // adapter is shown, even if it has rows. For example, right after setText("N2") the
            // unfiltered rows are still on screen, but their adapter is the object saved as all,
            // so the wait continues. With before null, any adapter that shows rows ends it.
            list.adapter !== before && rows.isNotEmpty()
        }
        return rows
    }

    /** Taps a row and waits for the screen it opens (after the direction dialog, if one is given). */
    private fun tapRow(index: Int, direction: Int? = null) {
        // Keeps the screen from before the tap, so the wait below can tell when navigation has
        // replaced it.
        val from = activity.screen()
        list().getChildAt(index).performClick()
        if (direction != null) {
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, direction, direction.toLong())
        }
        // Compares screen objects by identity, so the wait ends only when a new screen instance is
        // current.
        waitFor { activity.screen() !== from }
    }

    @Test
    fun aLinesStopsInOrderFilteredByNameOpenTheTimeList() {
        // !! fails the test at once if the activity has no nav controller.
        activity.navController!!.navigate(R.id.searchServiceScreen, busLines)
        // Waits for the unfiltered load before keeping its adapter as the baseline for the filter.
        rows(R.id.route_destination_text)
        val all = list().adapter
        activity.screen().requireView().findViewById<EditText>(R.id.autocompleteEditText).setText("N2")
        // Passing all makes the wait skip the unfiltered rows that stay on screen until the
        // filtered load arrives.
        assertEquals(listOf("N25"), rows(R.id.route_destination_text, all))

        tapRow(0, direction = 0) // towards its destination, Princes Street
        // There is no baseline here: the stops screen is new, so any rows it shows are its own.
        assertEquals(listOf("North Bridge", "Waverley Bridge", "Princes Street"), rows(R.id.label))

        val stops = list().adapter
        activity.screen().requireView().findViewById<EditText>(R.id.autocompleteEditText).setText("bridge")
        // The same baseline pattern as above, applied to the stop list: only stops whose names
        // contain the filter text remain, in line order.
        assertEquals(listOf("North Bridge", "Waverley Bridge"), rows(R.id.label, stops))

        // Index 1 of the filtered list, that is, the second matching stop.
        tapRow(1)
        assertEquals(R.id.timeListScreen, activity.navController!!.currentDestination!!.id)
        // The time list receives the tapped stop's code in its arguments under this key.
        assertEquals("36237101", activity.screen().requireArguments().getString("KEY_ARGUMENT_STOP_CODE"))
    }

    @Test
    fun theScheduleActionOpensTheTimetableOfTheLinesDirection() {
        activity.navController!!.navigate(R.id.searchServiceScreen, busLines)
        rows(R.id.route_destination_text)
        tapRow(0, direction = 0) // line 3 towards its destination, Shandwick Place
        // Waits until the stops screen shows its rows before its toolbar action is run.
        rows(R.id.label)

        // Runs the menu item's action as a tap would, without opening the menu.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_schedule, 0)
        // The test passes once the server has been asked for that timetable image; what is drawn
        // is not checked.
        waitFor { server.hits("/images/timetable-L3-inbound.png") > 0 }
    }
}
