/*
 * Drives the scheduled-journeys form end to end on the StandInAppTest base, which supplies the
 * activity, the server, idle(), waitFor() and leaveAndComeBack(). searchFromAnHourAgo() opens the
 * form from an origin stop read through StopDao and sets the destination. It then gives the date
 * and time callbacks an hour before now, runs the search and lays the result list out at a fixed
 * size so its rows exist. The default time zone is moved before each test and restored after it,
 * so journeys that end at midnight are still ahead. The tests then check the result rows, the swap
 * button, coming back to the screen, a saved journey opened on another network, and a transfer.
 */
package journeys

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.stopinput.view.StopInputView
import com.calrofen.interurbanos.presentation.timetable.dynamic.input.ScheduledJourneysInputFragment
import database.StopDao
import routes.StandInAppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ScheduledJourneysTest : StandInAppTest() {

    /**
     * The nav host is the activity's primary navigation fragment, and the screen shown is the
     * host's own primary one; each !! fails if either is absent.
     */
    private fun currentFragment(): Fragment =
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Read when the test instance is built, before atMidday changes the zone, so restoreZone puts
     * back the zone the run started with. For example, at 09:xx UTC atMidday's offset is +3 and
     * local time reads 12:xx, while at 20:xx UTC the offset is -8.
     */
    private val zone = TimeZone.getDefault()

    /** The stand-in's journeys end at midnight: the app's clock is put at midday, wherever the day is. */
    @Before
    fun atMidday() = TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).hour)))

    /**
     * Runs after each test, including a failed one, so later tests see the original zone.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** From North Bridge (as the time list opens it) to Shandwick Place, an hour before now. */
    private fun searchFromAnHourAgo(origin: String = "36232401", destination: String = "36232601"): RecyclerView {
        val stops = StopDao(activity.contentResolver)
        // Opens the form with the origin already set; idle() lets the navigation finish before its
        // views are looked up.
        ScheduledJourneysInputFragment.open(activity.navController, stops.find(origin), 0)
        idle()
        // Sets the destination through the same view a user would fill in.
        activity.findViewById<StopInputView>(R.id.destinationStopInputView).setStop(stops.find(destination))
        val form = currentFragment() as ScheduledJourneysInputFragment
        // An hour back on the local clock, which atMidday has put near midday, so the day does not
        // change: at 12:40 this gives 11:40 on the same day.
        val time = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -1) }
        // Calls the picker callbacks directly, without a dialog. Calendar's zero-based month is
        // passed unchanged, which is the form the date callback receives.
        form.onDateSet(null, time[Calendar.YEAR], time[Calendar.MONTH], time[Calendar.DAY_OF_MONTH])
        form.onTimeSet(null, time[Calendar.HOUR_OF_DAY], time[Calendar.MINUTE])
        activity.findViewById<View>(R.id.searchButton).performClick()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.journeysList)
        // Waits both for an adapter and for the list to be made visible, since either can come
        // first.
        waitFor { list.adapter != null && list.visibility == View.VISIBLE }
        // An exact 1000 by 100 layout leaves room for only a few rows, so the attached children
        // show where the list has scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 100)
        return list
    }

    @Test
    fun twoStopsAndATimeGiveTheJourneysWithTheNextOneInView() {
        val list = searchFromAnHourAgo()
        assertEquals("North Bridge", text(R.id.originStopName))
        assertEquals("Shandwick Place", text(R.id.destinationStopName))
        // The top attached child, which after the scroll is the first visible journey.
        val top = list.getChildAt(0)
        val firstShown = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Above 0 means the list has scrolled past journeys that left before now.
        assertTrue(firstShown > 0)
        // The row in view is the next departure: it counts down, the one before it has left.
        assertTrue(top.findViewById<TextView>(R.id.remainingTimeTextView).text.matches(Regex("\\(\\d+m\\)")))
        // Splits "HH:mm" into hours and minutes.
        val start = top.findViewById<TextView>(R.id.startingTimeTextView).text.split(":").map { it.toInt() }
        val now = Calendar.getInstance()
        // Compares minutes of the day, with a one-minute allowance for the clock ticking over: a
        // start at 12:05 (725) passes when now is 12:05, since 725 > 724.
        assertTrue(start[0] * 60 + start[1] > now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE] - 1)
    }

    @Test
    fun reverseSwapsOriginAndDestinationAndSearchesAgain() {
        searchFromAnHourAgo()
        // Counts the journey requests so far, so the wait below can tell that a new search was
        // sent.
        val before = server.hits("/journeys")
        activity.findViewById<View>(R.id.swapStopsButton).performClick()
        idle()
        assertEquals("Shandwick Place", text(R.id.originStopName))
        assertEquals("North Bridge", text(R.id.destinationStopName))
        // The swap must both send a fresh request and show the list again.
        waitFor { server.hits("/journeys") > before && activity.findViewById<View>(R.id.journeysList).visibility == View.VISIBLE }
    }

    @Test
    fun comingBackToTheJourneysShowsThemAgain() {
        searchFromAnHourAgo()
        leaveAndComeBack()
        val list = activity.findViewById<RecyclerView>(R.id.journeysList)
        waitFor { list.visibility == View.VISIBLE }
        // The list has rows again after returning, without the test starting another search.
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun aSavedJourneyOpenedFromTheOtherNetworkSwapsNothing() {
        searchFromAnHourAgo()
        // The tram stop's form lists the bus journey just saved and opens it as a tram search, which finds neither stop.
        ScheduledJourneysInputFragment.open(activity.navController, StopDao(activity.contentResolver).find("9100101"), 5)
        idle()
        val saved = activity.findViewById<RecyclerView>(R.id.lastVisitedList)
        // measure(0, 0) followed by a layout gives the saved list attached children to tap.
        saved.measure(0, 0)
        saved.layout(0, 0, 1000, 1000)
        // The first saved entry is the journey the search above saved.
        saved.getChildAt(0).performClick()
        idle()
        activity.findViewById<View>(R.id.swapStopsButton).performClick()
        idle()
        // Still on the journeys screen: swapping stops that the tram search cannot find does not
        // navigate away.
        assertEquals(R.id.scheduledJourneysScreen, activity.navController!!.currentDestination!!.id)
    }

    @Test
    fun aTransferJourneyShowsItsTransferStop() {
        // An origin and destination whose journey needs a change, so the transfer part of the row
        // shows.
        searchFromAnHourAgo("36232601", "36232701")
        assertEquals("Princes Street", text(R.id.transferStopName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.transferContainer).visibility)
    }
}
