/*
 * Drives the route search screen under Robolectric as a user would: open the form from a stored
 * stop, pick a destination among the stop input's suggestions, search, and read the result rows,
 * the last searches or the error dialog. Each helper ends by idling or polling the main looper, so
 * server and store answers land before the next step.
 */
package routes

import android.app.Dialog
import android.database.CrossProcessCursorWrapper
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.routes.input.RouteDirectionsInputFragment
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import com.calrofen.interurbanos.view.ClearableAutocompleteTextView
import database.StopDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RouteDirectionsTest : StandInAppTest() {

    /**
     * Walks depth-first in child order, so the strings follow the layout; a TextView gives its
     * text and any other leaf gives nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** Opens the form from North Bridge, as the time list does. */
    private fun openForm() {
        val northBridge = StopDao(activity.contentResolver).find("36232401")
        RouteDirectionsInputFragment.navigate(activity.navController, northBridge, 0)
        idle()
    }

    private fun input(id: Int) = activity.findViewById<StopInputView>(id)

    /** Types into a stop input and picks the first suggestion from its dropdown. */
    private fun pickSuggestion(id: Int, text: String) {
        val field = input(id).findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
        field.requestFocus()
        field.setText(text)
        // Suggestions reach the adapter through the main looper, so the test polls before reading
        // row 0.
        waitFor { field.adapter != null && field.adapter.count > 0 }
        // On a device the provider's rows come wrapped in a CrossProcessCursorWrapper; Robolectric hands over the
        // bare cursor.
        val dropdown = object : ListView(activity) {
            override fun getItemAtPosition(position: Int) = CrossProcessCursorWrapper(field.adapter.getItem(position) as Cursor)
        }
        // Calls the click listener directly at position 0, so the first suggestion is picked
        // without a popup being shown.
        field.onItemClickListener.onItemClick(dropdown, null, 0, 0)
        idle()
    }

    private fun search() {
        activity.findViewById<View>(R.id.buttonSearch).performClick()
        idle()
    }

    private fun routeRows(): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.routeList)
        waitFor { list.childCount > 0 }
        list.measure(0, 0)
        // A fixed 1000 by 3000 box gives the rows that the tests read by index room to be laid
        // out.
        list.layout(0, 0, 1000, 3000)
        return list
    }

    private fun searchNorthBridgeToShandwickPlace(): RecyclerView {
        openForm()
        pickSuggestion(R.id.destinationStopInputView, "Shandwick")
        // Confirms that the pick set the destination, so a later failure points at the search and
        // not at the suggestion.
        assertEquals("36232601", input(R.id.destinationStopInputView).selectedStop!!.code)
        search()
        return routeRows()
    }

    @Test
    fun twoStopsShowTheRoutesAndAStopCountRowExpands() {
        val list = searchNorthBridgeToShandwickPlace()
        val rowTexts = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        assertTrue(rowTexts.toString(), rowTexts.containsAll(listOf("North Bridge", "2 stops", "Shandwick Place")))

        // containsAll above ignores order; index 1 assumes the count row sits between the two stop
        // rows.
        val countRow = list.getChildAt(1)
        val stops = countRow.findViewById<View>(R.id.stopsContainer)
        // The row's stops container starts GONE, and a click on the row shows it.
        assertEquals(View.GONE, stops.visibility)
        countRow.performClick()
        assertEquals(View.VISIBLE, stops.visibility)
        assertEquals(listOf("Princes Street"), texts(stops))
    }

    @Test
    fun theSavedRouteAppearsAmongTheLastRoutesAndOpensDirectly() {
        searchNorthBridgeToShandwickPlace()
        val store = com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore(activity.contentResolver)
        // The route is saved out of step with the screen, so the test polls the favorites store
        // before going back.
        waitFor { store.routes.isNotEmpty() }
        activity.navController!!.popBackStack()
        idle()

        val last = activity.findViewById<RecyclerView>(R.id.recyclerViewLastSearches)
        last.measure(0, 0)
        last.layout(0, 0, 1000, 2000)
        assertEquals(listOf("North Bridge", "Shandwick Place"), texts(last.getChildAt(0)))
        last.getChildAt(0).performClick()
        idle()
        // The saved row opens the route screen straight away, and routeRows then proves that its
        // results load.
        assertEquals(R.id.routeDirectionsScreen, activity.navController!!.currentDestination!!.id)
        routeRows()
    }

    @Test
    fun comingBackToTheRoutesShowsThemAgain() {
        searchNorthBridgeToShandwickPlace()
        leaveAndComeBack()
        routeRows()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.errorContainer).visibility)
    }

    private fun shownMessage(): String {
        // This is the newest dialog Robolectric has recorded, so the second check sees the dialog
        // from the second search.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        return texts(dialog.window!!.decorView).joinToString()
    }

    @Test
    fun aMissingOrRepeatedStopShowsTheFormMessage() {
        openForm()
        search()
        assertTrue(shownMessage().contains(activity.getString(R.string.route_stop_missing)))

        input(R.id.destinationStopInputView).setStop(input(R.id.originStopInputView).selectedStop!!)
        search()
        assertTrue(shownMessage().contains(activity.getString(R.string.route_same_origin_destination)))
    }
}
