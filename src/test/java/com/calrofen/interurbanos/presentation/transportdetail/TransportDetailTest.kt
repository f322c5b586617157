/*
 * Checks two screens by driving MainActivity's nav controller with hand-built argument bundles,
 * then acting on the views of whichever screen becomes current. Each test waits on the current
 * screen's simple class name before touching its views. The first test types a code, sends the
 * keyboard's go action and expects the time list to open with that code. The second opens a stop
 * list for one style and checks the row count before and after a name filter.
 */
package com.calrofen.interurbanos.presentation.transportdetail

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.AppRule
import com.calrofen.interurbanos.presentation.AppScreens
import com.calrofen.interurbanos.presentation.AppScreens.screen
import com.calrofen.interurbanos.view.ClearableEditText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The stop-code query and the stop list of styles, reached through MainActivity's navigation (the
 * arguments as navigateToCodeQuery and navigateToDetail put them).
 */
@RunWith(RobolectricTestRunner::class)
class TransportDetailTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun aTypedStopCodeOpensItsTimeList() {
        val activity = app.activity
        // !! fails at once if the activity has no nav controller.
        val nav = activity.getNavigationController()!!
        // The keys are plain string literals and must match the ones the screen reads; the empty
        // IntArray gives no additional services.
        nav.navigate(R.id.actionToCodeQuery, Bundle().apply { putInt("KEY_ARGUMENT_SERVICE", 0)
            putIntArray("KEY_ARGUMENT_ADDITIONAL_SERVICES", IntArray(0))
        })
        // Matches on the simple class name, so renaming the fragment class breaks this wait.
        AppScreens.waitFor { activity.screen().javaClass.simpleName == "CodeTransportDetailFragment" }
        val input = activity.screen().requireView().findViewById<ClearableEditText>(R.id.codeQueryInput)
        input.setText("36232501")
        // Calls the editor action directly, as the keyboard's go key would.
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
        AppScreens.waitFor { nav.currentDestination?.id == R.id.timeListScreen }
        // Reads the argument from the current back-stack entry, so the check does not depend on
        // the fragment's own state.
        assertEquals("36232501", nav.currentBackStackEntry!!.arguments!!.getString("KEY_ARGUMENT_STOP_CODE"))
    }

    @Test
    fun theTramStopListShowsOnlyTramStopsAndFiltersByName() {
        val activity = app.activity
        activity.getNavigationController()!!.navigate(R.id.actionToStopListTransportDetail,
            Bundle().apply { putIntegerArrayList("KEY_ARGUMENT_SERVICE_IDS", arrayListOf(5)) })
        AppScreens.waitFor { activity.screen().javaClass.simpleName == "StopListTransportDetailFragment" }
        val view = activity.screen().requireView()
        val list = view.findViewById<RecyclerView>(R.id.autocompleteRecyclerView)
        // A rail style reads the stops grouped by name: the three tram stops, no bus stop.
        AppScreens.waitFor { list.adapter?.itemCount == 3 }
        view.findViewById<ClearableEditText>(R.id.autocompleteEditText).setText("West")
        // Filtering by "West" leaves one of the three stops.
        AppScreens.waitFor { list.adapter?.itemCount == 1 }
        // Measuring and laying out the list gives it an attached child for row 0, so getChildAt(0)
        // has a row to read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals("West End", list.getChildAt(0).findViewById<TextView>(R.id.label).text)
    }
}
