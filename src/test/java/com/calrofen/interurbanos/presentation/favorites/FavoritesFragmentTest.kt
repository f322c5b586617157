/*
 * Tests the favourites home screen against a ContentFavoritesStore on the app's content resolver
 * and a stub server. Each test seeds the store or remote config first, then launches MainActivity
 * and drives its RecyclerView. rows() forces a layout pass so rows exist as child views.
 * editFavorites turns edit mode on through the menu. Waits poll the adapter's item count or the
 * store's contents, because loading and saving finish after the looper idles. Teardown undoes the
 * remote config source that one test installs.
 */
package com.calrofen.interurbanos.presentation.favorites

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.presentation.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigSource
import stubserver.StubApiServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    private val store = ContentFavoritesStore(RuntimeEnvironment.getApplication().contentResolver)
    private lateinit var server: StubApiServer
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        server = StubApiServer.startForApp()
    }

    @After
    fun stop() {
        // If startForApp threw, server was never assigned, and calling stop would raise
        // UninitializedPropertyAccessException on top of the original failure.
        if (::server.isInitialized) server.stop()
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
        // Resetting the source keeps the stub config of the suggestions test from reaching later
        // tests.
        RemoteConfig.setSource(null)
    }

    private fun launch() {
        // setup() takes the activity through create, start, resume and becoming visible. Idling
        // then runs what those steps posted.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! fails at once if the current screen has no recycler_view.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler_view)!!

    /** Lays the list out and gives each row's text under the first of ids that the row has. */
    private fun rows(vararg ids: Int = intArrayOf(R.id.favoriteName)): List<String> {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView attach as many rows as
        // fit, so childCount and getChildAt reflect the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // firstNotNullOf throws NoSuchElementException if a row has none of the ids. For example,
        // with headerTitle and stopName, a header row gives its title and a stop row gives its
        // name.
        return (0 until list.childCount).map { i -> ids.asList().firstNotNullOf { list.getChildAt(i).findViewById<TextView>(it) }.text.toString() }
    }

    /**
     * Codes are "3623240" followed by the index, so the first name gets 36232400 and the second
     * 36232401. The same code goes in both of the first two arguments.
     */
    private fun addFavorites(vararg names: String) = names.forEachIndexed { i, name -> store.insertFavorite("3623240$i", "3623240$i", name, 0) }

    /** Starts with these favourites listed and edit mode on. */
    private fun editFavorites(vararg names: String) {
        addFavorites(*names)
        launch()
        waitFor { list.adapter?.itemCount == names.size }
        shadowOf(activity).clickMenuItem(R.id.action_edit_favorites)
        shadowOf(Looper.getMainLooper()).idle()
        // Laying out here makes the edit-mode rows, with their drag handles and delete buttons,
        // attached children before the test touches them.
        rows()
    }

    @Test
    fun favoritesShowInTheirOrderAndATapOpensTheTimeList() {
        addFavorites("Home", "Work")
        // Writing the reversed list back puts Work first, so the stored order, not the insertion
        // order, is what the list must follow.
        store.updateFavorites(store.favorites.reversed())
        launch()
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Work", "Home"), rows())

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.timeListScreen, activity.navController!!.currentDestination!!.id)
        // Work was added second, so its code is 36232401. The tap must pass that code under
        // KEY_ARGUMENT_STOP_CODE.
        assertEquals("36232401", activity.navController!!.currentBackStackEntry!!.arguments!!.getString("KEY_ARGUMENT_STOP_CODE"))
    }

    @Test
    fun aDragInEditModeSavesTheNewOrder() {
        editFavorites("Home", "Work", "Gym")

        // Press the first row's handle and drag it, step by step, below the last row
        val row = list.getChildAt(0)
        val handle = row.findViewById<View>(R.id.dragHandle)
        // The touch point is the handle's horizontal centre and the row's vertical centre, both in
        // list coordinates.
        val x = row.left + handle.left + handle.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Twelve moves of a quarter row each carry the finger three rows down. rows() after every
        // move lays the list out again so each swap takes effect before the next step.
        for (step in 1..12) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, y + step * row.height / 4f, 0))
            rows()
        }
        // Lifting three row heights below the start ends the drag after the first row has passed
        // both others.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 13, MotionEvent.ACTION_UP, x, y + 3 * row.height, 0))

        // The wait ends once the stored order changes. The assertion then requires Home, dragged
        // from first to last, to give Work, Gym, Home.
        waitFor { store.favorites.map { it.name } != listOf("Home", "Work", "Gym") }
        assertEquals(listOf("Work", "Gym", "Home"), store.favorites.map { it.name })
    }

    @Test
    fun theDeleteButtonRemovesAFavoriteOnceConfirmed() {
        editFavorites("Home", "Work")

        // Deleting asks for confirmation in an AlertDialog, and only its positive button removes
        // the first row, Home. Work must then remain in both the store and the list.
        list.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Work"), store.favorites.map { it.name })
        assertEquals(listOf("Work"), rows())
    }

    @Test
    fun withoutFavoritesRecentAndPopularStopsAreSuggested() {
        // One stored stop makes the Recent section non-empty.
        store.insertStop(Stop("Haymarket", "12", "55.94", "-3.21", "36232402", 0))
        // In this stub every key reads false, 0 or empty except most_popular_stops, whose value
        // names the popular stops to suggest. refresh does nothing, so values never change during
        // the test.
        RemoteConfig.setSource(object : RemoteConfigSource {
            override fun refresh() {}
            override fun getBoolean(key: String) = false
            override fun getLong(key: String) = 0L
            override fun getString(key: String) = if (key == "most_popular_stops") "36232401:0;9100201:5" else ""
        })
        launch()
        // Five rows: two headers, one recent stop and two popular stops.
        waitFor { list.adapter?.itemCount == 5 }

        // Passing both ids lets header rows give their headerTitle and stop rows their stopName.
        assertEquals(listOf("Recent", "Haymarket", "Most popular", "North Bridge", "Princes Street"), rows(R.id.headerTitle, R.id.stopName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txt_info).visibility)
    }

    @Test
    fun aBikeStationFavoriteShowsItsLiveInfoAndATapRefreshesIt() {
        // The bikes map saves a station under its style's type code, the default style's -1
        store.insertFavorite("2", "102", "Haymarket bikes", -1)
        launch()
        // The wait ends when the row's code line ends with "docks", that is, once live station
        // info has replaced the first text. The regex then checks the "n bikes · n docks" form.
        waitFor { list.adapter?.itemCount == 1 && rows(R.id.favoriteCode)[0].endsWith("docks") }
        assertTrue(rows(R.id.favoriteCode)[0].matches(Regex("\\d+ bikes · \\d+ docks")))

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A tap on the bike favourite keeps the favourites screen as the destination instead of
        // opening a time list.
        assertEquals(R.id.favoritesScreen, activity.navController!!.currentDestination!!.id)
    }

    @Test
    fun theBannerShortcutsOpenTheTramStopListAndTheBusCodeQuery() {
        launch()
        // The banner's iconBackground is the view that takes the click.
        fun clickBanner(id: Int) {
            activity.findViewById<View>(id).findViewById<View>(R.id.iconBackground).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        clickBanner(R.id.bannerShortTram)
        assertEquals(R.id.stopListScreen, activity.navController!!.currentDestination!!.id)
        // The tram shortcut must pass a service id list holding only 5.
        assertEquals(arrayListOf(5), activity.navController!!.currentBackStackEntry!!.arguments!!.getIntegerArrayList("KEY_ARGUMENT_SERVICE_IDS"))

        // The banners live on the favourites screen, so the test goes back before tapping the
        // second one.
        activity.navController!!.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        clickBanner(R.id.bannerShortcutBus)
        assertEquals(R.id.codeQueryScreen, activity.navController!!.currentDestination!!.id)
        // The bus shortcut must pass service 0 to the code query screen.
        assertEquals(0, activity.navController!!.currentBackStackEntry!!.arguments!!.getInt("KEY_ARGUMENT_SERVICE"))
    }
}
