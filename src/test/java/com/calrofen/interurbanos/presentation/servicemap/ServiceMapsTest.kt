/*
 * Walks the service-map screens from the transport list, to the maps of one transport, to a loaded
 * map image. The current screen comes from AppScreens.screen. rows() waits until that screen's
 * recyclerView has children and returns their texts. tapRow() clicks a row and waits until a
 * different fragment instance is current, so every step reads the screen it just opened.
 */
package com.calrofen.interurbanos.presentation.servicemap

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.AppRule
import com.calrofen.interurbanos.presentation.AppScreens.screen
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.calrofen.interurbanos.presentation.servicemap.transportlist.ServiceMapTransportListFragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceMapsTest {

    @get:Rule
    val app = AppRule()
    private val activity get() = app.activity

    private fun screen(): Fragment = activity.screen()

    /** The current screen's list once it shows rows, as their texts (view id textId). */
    private fun rows(textId: Int): List<String> {
        lateinit var list: RecyclerView
        waitFor {
            // Returning false keeps waitFor polling while the screen has no view or no
            // recyclerView yet. The list kept is the one found on the last poll.
            list = screen().view?.findViewById(R.id.recyclerView) ?: return@waitFor false
            list.childCount > 0
        }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    /** Taps a row of the current screen's list and waits for the screen it opens. */
    private fun tapRow(index: Int) {
        val from = screen()
        from.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(index).let {
            (it.findViewById<View>(R.id.serviceMapContainer) ?: it).performClick()
        }
        // The identity check treats a new fragment of the same class as a new screen.
        waitFor { screen() !== from }
    }

    @Test
    fun transportsThenTheirMapsThenAMapImage() {
        ServiceMapTransportListFragment.navigateToServiceMapTransportList(activity.navController!!)
        val bus = activity.getString(R.string.label_bus)
        // The transport list must show three bus entries followed by one tram entry.
        assertEquals(listOf(bus, bus, bus, activity.getString(R.string.label_tram)), rows(R.id.name))

        tapRow(1) // the night buses (id 1)
        assertEquals(listOf("Night buses"), rows(R.id.serviceMapNameTextView))

        tapRow(0)
        // The wait ends once the image view holds a loaded image. The loading indicator must by
        // then be gone.
        waitFor { screen().view?.findViewById<SubsamplingScaleImageView>(R.id.mapImage)?.hasImage() == true }
        assertEquals(View.GONE, screen().requireView().findViewById<View>(R.id.loadingProgress).visibility)
    }
}
