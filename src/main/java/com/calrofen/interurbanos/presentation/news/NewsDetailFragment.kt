/*
 * Shows a news article in a web view and lets the user share it. openNewsDetail puts the article
 * URL under "RESOURCE_URL" and navigates with it. onCreate reads resourceUrl to log
 * notification-open analytics when the arguments mark a deep link, then adds a dark_mode parameter
 * when the theme is dark. Sharing strips the query from resourceUrl, so that flag stays out of
 * shared links. Views are looked up by id and cached in viewCache until onDestroyView clears it.
 */
package com.calrofen.interurbanos.presentation.news

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import androidx.navigation.NavController
import com.calrofen.edinburghbustimes.R
import app.common.AppBarConfig
import app.common.WebViewFragment
import app.common.navigateIfExists
import app.prefs.ConsentPrefs
import app.analytics3.NewsNotificationOpenEvent
import app.analytics3.NewsOpenEvent
import sharing.ShareUtils
import app.theme.isDarkTheme

class NewsDetailFragment: WebViewFragment() {

    /**
     * Only non-null lookups are stored, so an id not found yet is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    companion object {
        // A null navController makes this a no-op, with no navigation and no error.
        fun openNewsDetail(navController: NavController?, url: String) {
            navController?.let {
                val bundle = Bundle().apply {
                    putString("RESOURCE_URL", url)
                }
                it.navigateIfExists(R.id.actionToNewsDetail, bundle)
            }
        }
    }

    private fun shareArticle() {
        // Clearing the whole query drops dark_mode along with any other parameter, so
        // ".../news/a?dark_mode=true" is shared as ".../news/a?utm_source=Android#share".
        val cleanedUrl = Uri.parse(resourceUrl)
            .buildUpon()
            .clearQuery()
            .build()
            .toString()

        ShareUtils.share(
            context,
            "$cleanedUrl?utm_source=Android#share"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        arguments?.let {
            val fromDeepLink = it.getBoolean("FROM_DEEPLINK_NEWS")

            // Tracked on the first creation only: a fragment recreated from saved state keeps
            // the same arguments.
            if (fromDeepLink && savedInstanceState == null) {
                // The last path segment serves as the article id, so ".../news/a-b" gives "a-b";
                // the URL must have at least one path segment for the !! to pass.
                val id = Uri.parse(resourceUrl).lastPathSegment!!
                // A deep-link open logs two events: one specific to notifications and one generic
                // open whose origin is notification.
                Analytics.logEvent(NewsNotificationOpenEvent(id))
                Analytics.logEvent(NewsOpenEvent(
                    origin = AnalyticsEvent.ScreenType.notification,
                    newsId = id
                ))
            }
        }

        // This runs after the analytics id is taken and changes the URL the page loads;
        // shareArticle removes the parameter again with clearQuery.
        if (requireContext().isDarkTheme()) {
            resourceUrl =
                Uri.parse(resourceUrl)
                    .buildUpon()
                    .appendQueryParameter("dark_mode", "true")
                    .build().toString()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_news, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                shareArticle()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so returning to an article also re-selects the news tab and
        // zeroes the news badge.
        host.selectItem(R.id.nav_news)

        ConsentPrefs.resetNewsBadgeCount(requireContext())
    }

    override fun getStatusBarColor(): Int = R.color.top_bar

    override fun isLightStatusBar() = false

    override fun getTransportHeader(): AppBarConfig? = null

    fun clearViewCache() {
        viewCache.clear()
    }

    // Method to get cached view or find and cache if not exists
    fun findCachedView(id: Int): View? {
        // Entries belong to the current view only; onDestroyView clears the map so a recreated
        // view is not served stale views.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clear the view cache when the view is destroyed
        clearViewCache()
    }

    override fun getScreenName(): String = "news_detail"
}
