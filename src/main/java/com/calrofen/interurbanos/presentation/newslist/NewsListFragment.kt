/*
 * Shows a paged news list with pull-to-refresh, fetched through NewsRepository. onViewCreated
 * builds the repository and either loads page 1 or reattaches an adapter that survived an earlier
 * view. loadPage fetches one page, and every callback clears isLoading and turns swipe refresh
 * back on. showNews builds the adapter on the first result and appends on later ones, advancing
 * page each time. Scrolling to a trailing loading row asks for the next page, and a refresh
 * empties the adapter and restarts from page 1.
 */
package com.calrofen.interurbanos.presentation.newslist

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.NewsItem
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.news.NewsDetailFragment
import app.common.AppBarConfig
import app.common.BaseFragment
import app.prefs.ConsentPrefs
import app.analytics3.NewsOpenEvent
import ui.news.NewsAdapter
import app.news.NewsRepository
import transport.style.DefaultStyle

class NewsListFragment : BaseFragment() {

    /**
     * Set in onViewCreated; until then loadPage's fetch call is skipped by the safe call.
     */
    private var newsRepository: NewsRepository? = null
    private val viewCache = mutableMapOf<Int, View?>()

    private var adapter: NewsAdapter? = null
    /**
     * The next page to request: showNews increments it after each successful result and
     * refreshNews resets it to 1.
     */
    private var page = 1
    /**
     * Set before each fetch and cleared in every callback, so the scroll listener cannot start a
     * second request while one is pending.
     */
    private var isLoading = false

    /**
     * Runs once per view: from showNews when the first page builds the adapter, or from
     * onViewCreated when the adapter already exists.
     */
    private fun setupList() {
        (findCachedView(R.id.newsRecycler) as RecyclerView?)?.adapter = adapter

        (findCachedView(R.id.newsRecycler) as RecyclerView?)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The listener can fire when there is no view, and then there is no layout manager
                // to ask.
                findCachedView(R.id.newsRecycler) ?: return

                // Paging triggers only when the last row is visible; with 11 rows, that is when
                // position 10 shows.
                if (adapter != null && ((findCachedView(R.id.newsRecycler) as RecyclerView).layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter!!.itemCount - 1) {
                    if (!isLoading) {
                        val lastItem = adapter?.getItem(adapter!!.itemCount - 1)
                        // Only a LoadingItem in the last row asks for more; any other last row
                        // means nothing further is fetched.
                        if (lastItem is NewsAdapter.Companion.LoadingItem && !isLoading) {
                            // getPage returns page, which showNews has already moved past the last
                            // loaded page.
                            loadPage(getPage())
                        }
                    }
                }
            }
        })
    }

    private fun loadFirstPage() {
        showLoading()
        loadPage(page)
    }

    private fun loadPage(page: Int) {
        ErrorLogger.log("NewsListFragment", "Fetching News")

        (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isEnabled = false
        isLoading = true
        newsRepository?.fetchNews(
            page,
            object : NewsRepository.NewsCallback {
                override fun onNewsLoaded(itemList: List<NewsItem>) {
                    ErrorLogger.log("NewsListFragment", "News Received")

                    hideLoading()
                    // page advances only inside showNews, so after a failure the same page is
                    // requested again.
                    showNews(itemList)

                    isLoading = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isEnabled = true
                }

                override fun onFailure(exception: Throwable) {
                    ErrorLogger.log("NewsListFragment", "Error fetching news: ${exception.message}")

                    hideLoading()
                    // A failure on any page, not only the first, hides the whole list and shows
                    // the empty layout.
                    showEmptyState()

                    isLoading = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isEnabled = true
                }

                override fun onHttpError(code: Int) {
                    ErrorLogger.log("NewsListFragment", "Error fetching news: $code")

                    hideLoading()
                    showEmptyState()

                    isLoading = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
                    (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isEnabled = true
                }
            },
        )
    }

    private fun showEmptyState() {
        // Returns early without a view, as when a callback arrives after onDestroyView.
        findCachedView(R.id.newsRecycler) ?: return


        (findCachedView(R.id.newsRecycler) as RecyclerView).visibility = View.GONE
        (findCachedView(R.id.emptyLayout) as LinearLayout).visibility = View.VISIBLE
    }

    private fun showNews(items: List<NewsItem>) {
        // A good page undoes the error state a failed one left.
        (findCachedView(R.id.newsRecycler) as RecyclerView?)?.visibility = View.VISIBLE
        (findCachedView(R.id.emptyLayout) as LinearLayout?)?.visibility = View.GONE

        if (adapter == null) {
            // The first page builds the adapter from its items directly, so no insert
            // notifications are needed.
            adapter = NewsAdapter(items)

            // Analytics errors, such as a URL with no path segment, are swallowed so navigation
            // still happens.
            adapter?.setOnItemClickListener {
                try {
                    val slug = Uri.parse(it.url).lastPathSegment!!

                    Analytics.logEvent(
                        NewsOpenEvent(
                            origin = AnalyticsEvent.ScreenType.news_list,
                            newsId = slug
                        )
                    )
                } catch (e: Exception) {
                }

                // This requires the host activity to be MainActivity.
                NewsDetailFragment.openNewsDetail((activity as MainActivity).navController, it.url)
            }

            setupList()
        } else {
            // This is read before adding. With 10 items and the loading row shown and 10 arriving,
            // the loading row (10) goes and 11 rows (10 items and a new loading row) come in its place.
            val currentSize = adapter!!.itemCount
            // maxOf covers an empty adapter: after a refresh, currentSize is 0, nothing is removed
            // and every new row is inserted from 0.
            val start = maxOf(currentSize - 1, 0)

            adapter?.apply {
                addNewsItems(items)
                if (currentSize > 0) notifyItemRemoved(start)
                notifyItemRangeInserted(start, itemCount - start)
            }
        }

        // This is the only place page moves forward.
        page++
    }

    private fun refreshNews() {
        (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.isRefreshing = true

        ErrorLogger.log("NewsListFragment", "Swiped refresh")

        // The adapter is emptied but kept, so the next result takes the append branch of showNews
        // with currentSize 0.
        adapter?.clear()
        page = 1
        loadFirstPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = requireActivity().application
        // The application must be InterurbanosApplication; its networkClient backs a new
        // repository on each view creation.
        newsRepository = NewsRepository((application as InterurbanosApplication).networkClient)

        val style = DefaultStyle()

        (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.setColorSchemeResources(style.getPrimaryColor(),
            style.getPrimaryColor(),
            style.getPrimaryColor())

        (findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout?)?.setOnRefreshListener { refreshNews() }

        ErrorLogger.log("NewsListFragment", "Open")

        // An adapter that outlived the previous view keeps its items, so they show without a
        // refetch.
        if (adapter == null) {
            // first load
            loadFirstPage()
        } else {
            setupList()
        }

        host.selectItem(R.id.nav_news)

        ConsentPrefs.resetNewsBadgeCount(requireContext())
    }

    override fun getScreenName() = "news_list"

    override fun getLayoutId() = R.layout.fragment_news_list

    override fun getStatusBarColor() = R.color.top_bar

    override fun isLightStatusBar() = false

    override fun getTransportHeader(): AppBarConfig? = null

    fun clearViewCache() {
        viewCache.clear()
    }

    // Method to get cached view or find and cache if not exists
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]

        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    /**
     * Read by the scroll listener to pick the page to load.
     */
    fun getPage() = page

    override fun onDestroyView() {
        super.onDestroyView()

        // Clear the view cache when the view is destroyed
        clearViewCache()
    }
}
