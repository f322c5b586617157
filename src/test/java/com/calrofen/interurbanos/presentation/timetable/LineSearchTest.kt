/*
 * Tests searching timetables by line. open() navigates to a destination and waits for the new
 * fragment's view. search() types a query and waits for a fresh adapter with rows. Tapping a
 * result and picking a direction in the dialog opens the timetable. timetableShown() requires both
 * a server hit for that image and a loaded image view. Screen and adapter identity tell new state
 * from old.
 */
package com.calrofen.interurbanos.presentation.timetable

import android.os.Bundle
import android.view.View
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
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LineSearchTest {

    @get:Rule
    val app = AppRule()
    private val activity get() = app.activity
    private val server get() = app.server

    /** Opens a screen by its destination, as a menu entry of the app would. */
    private fun open(destination: Int, args: Bundle?) {
        val from = activity.screen()
        activity.navController!!.navigate(destination, args)
        // The wait needs a different fragment instance whose view has been created.
        waitFor { activity.screen() !== from && activity.screen().view != null }
    }

    /** Types into the search box and gives the texts (view id textId) of the rows it lists. */
    private fun search(query: String, textId: Int): List<String> {
        val list = activity.screen().requireView().findViewById<RecyclerView>(R.id.autocompleteRecyclerView)
        // Results arrive through a new adapter, so rows read while the old adapter is still set
        // are ignored. The wait needs a different adapter and at least one row.
        val before = list.adapter
        activity.screen().requireView().findViewById<EditText>(R.id.autocompleteEditText).setText(query)
        var rows = listOf<String>()
        waitFor {
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
            list.adapter !== before && rows.isNotEmpty()
        }
        return rows
    }

    private fun tap(list: RecyclerView, index: Int) = list.getChildAt(index).performClick()

    /** Picks an item of the dialog on screen, as the user's tap would. */
    private fun pick(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, index, index.toLong())
    }

    /**
     * For example, "L25-outbound" requires a hit on /images/timetable-L25-outbound.png and an
     * image loaded in timetable_image.
     */
    private fun timetableShown(name: String) = server.hits("/images/timetable-$name.png") > 0 &&
        activity.screen().requireView().findViewById<SubsamplingScaleImageView>(R.id.timetable_image).hasImage()

    @Test
    fun aLineSearchFindsBusLinesInNaturalOrderAndTheTimetableOpensForADirectionAndInverts() {
        open(R.id.staticTimetableSearchScreen, Bundle().apply {
            // Limits the search to service ids 0, 1 and 2.
            putIntegerArrayList(AbstractSearchServiceAutocompleteFragment.KEY_ARGUMENT_SERVICE_IDS, arrayListOf(0, 1, 2))
        })
        // The results must come in exactly this order.
        assertEquals(listOf("25", "N25", "X25"), search("25", R.id.route_destination_text))

        val from = activity.screen()
        tap(from.requireView().findViewById(R.id.autocompleteRecyclerView), 0)
        pick(1) // towards the origin, North Bridge
        waitFor { activity.screen() !== from && timetableShown("L25-outbound") }

        // The invert item is triggered through the toolbar menu with flags 0. The timetable for
        // the other direction must then be fetched and shown.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_invert_direction, 0)
        waitFor { timetableShown("L25-inbound") }
    }

    @Test
    fun aLineSearchWithNoMatchShowsTheEmptyView() {
        // An empty bundle opens the search with no service id argument.
        open(R.id.staticTimetableSearchScreen, Bundle())
        val view = activity.screen().requireView()
        view.findViewById<EditText>(R.id.autocompleteEditText).setText("99")
        // No line matches "99", so the empty view must become visible.
        waitFor { view.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }
}
