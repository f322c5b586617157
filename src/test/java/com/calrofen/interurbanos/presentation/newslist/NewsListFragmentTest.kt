/*
 * Tests the news tab. AppRule supplies the stub server and the running activity, and property
 * delegates read and write those fields on the rule. openNews selects the tab and idles the
 * looper, then each test polls the list's adapter. The tests cover paging on scroll, opening an
 * article in the detail WebView, recovery from a failed first load through the refresh listener,
 * and clearing the news badge.
 */
package com.calrofen.interurbanos.presentation.newslist

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.ConsentPrefs
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.AppScreens
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import java.net.URI
import org.junit.Rule
import com.calrofen.interurbanos.presentation.AppRule

@RunWith(RobolectricTestRunner::class)
class NewsListFragmentTest {

    @get:Rule
    val rule = AppRule()
    /**
     * Delegating with var means that assigning server or activity here stores the new object in
     * the rule itself.
     */
    private var server by rule::server
    private var activity by rule::activity

    private val bottomNavigation get() = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
    private val list get() = activity.findViewById<RecyclerView>(R.id.newsRecycler)

    private fun openNews() {
        bottomNavigation.selectedItemId = R.id.nav_news
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * What a pull on the list does once its spinner has settled: Robolectric never ends the spinner's view
     * animation, which is what calls the listener, so the listener is called here.
     */
    private fun pullToRefresh() {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The listener is read by reflection from the private mListener field, so this depends on
        // that field name inside SwipeRefreshLayout.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theFirstPageShowsTenItemsAndScrollingDownLoadsTheNext() {
        openNews()
        waitFor { list.adapter != null }
        // Ten news items plus one extra row give an item count of 11.
        assertEquals(10 + 1, list.adapter!!.itemCount)

        // Scrolling to position 10, the extra row, must trigger the second page. The list then
        // reaches 21 rows after exactly two requests to /news.
        list.smoothScrollToPosition(10)
        waitFor { list.adapter!!.itemCount == 20 + 1 }
        assertEquals(2, server.hits("/news"))
    }

    @Test
    fun aTapOpensTheArticleAddress() {
        openNews()
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.newsDetailScreen, activity.navController!!.currentDestination!!.id)
        // The article address is expected as the server's url() with "news/1" appended, so url()
        // must end with a slash.
        assertEquals(server.url() + "news/1", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aFailedPageFollowedByARefreshShowsTheList() {
        // The port is kept so the restarted server answers at the same address the app already
        // uses.
        val port = URI(server.url()).port
        server.stop()
        openNews()
        waitFor { activity.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE }

        // Assigning through the delegate puts the new server back into the rule.
        server = StubApiServer.start(port)
        pullToRefresh()
        // The wait passes only once a full first page of 10 items plus the extra row has loaded
        // after the refresh.
        waitFor { list.adapter?.itemCount == 10 + 1 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyLayout).visibility)
    }

    @Test
    fun openingTheNewsClearsItsBadge() {
        val app = RuntimeEnvironment.getApplication()
        // The news-shown mark is registered before the activity starts, so the badge must appear
        // on launch. Opening the tab must then remove it and reset the stored count to 0.
        ConsentPrefs.registerNewsShown(app)
        activity = AppScreens.start()
        assertNotNull(bottomNavigation.getBadge(R.id.nav_news))

        openNews()
        assertNull(bottomNavigation.getBadge(R.id.nav_news))
        assertEquals(0, ConsentPrefs.getNewsBadgeCount(app))
    }
}
