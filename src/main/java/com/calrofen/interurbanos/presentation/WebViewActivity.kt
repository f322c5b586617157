/*
 * Displays one page in a WebView. The page is either the URL handed over by start or, when the
 * intent has no URL, a raw HTML resource chosen by an integer extra. onCreate reads the extras
 * first, then colours the status bar and toolbar, and then configures and loads the WebView. The
 * WebViewClient keeps only that URL inside the activity, hands other links to an external browser,
 * and swaps the WebView for the error layout when the main page fails. The chrome client drives
 * the progress bar, and every view lookup goes through findCachedView.
 */
package com.calrofen.interurbanos.presentation

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import app.common.BaseActivity
import transport.style.DefaultStyle
import transport.style.TransportStyle
import browser.BrowserLauncher

import java.io.IOException

class WebViewActivity : BaseActivity() {

    /**
     * Raw resource id, used only when no URL extra is present; it stays 0 if the extras bundle
     * lacks the key.
     */
    private var resourceId = 0
    private var resourceUrl: String? = null

    companion object {
        /**
         * Stores the URL under the RESOURCE_URL key that loadExtras reads back and adds no
         * RESOURCE_ID, so activities started this way take the URL path in onCreate.
         */
        fun start(context: Context, url: String) {
            val bundle = Bundle()
            bundle.putString("RESOURCE_URL", url)
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Maps a view id to the view found for it; only non-null lookups are stored, see
     * findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private fun loadExtras(intent: Intent) {
        val extras = intent.extras

        // With no extras both fields keep their defaults, so resourceUrl is null and onCreate
        // falls back to the raw resource.
        if (extras != null) {
            resourceId = extras.getInt("RESOURCE_ID")
            resourceUrl = extras.getString("RESOURCE_URL")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadExtras(intent)

        val transportStyle: TransportStyle = DefaultStyle()

        // secondaryColor is treated as a colour resource id and resolved here to an ARGB value.
        window.statusBarColor = ContextCompat.getColor(this, transportStyle.secondaryColor)

        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar?)
        // The !! relies on setSupportActionBar having received the toolbar from the layout; it
        // throws if the layout has no R.id.toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val upArrow = (findCachedView(R.id.toolbar) as Toolbar).navigationIcon
        if (upArrow != null) {
            // SRC_ATOP keeps the icon's shape and replaces its pixels with white.
            upArrow.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.white, null),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        if (resourceUrl != null) {
            val webSettings = (findCachedView(R.id.webView) as WebView).settings
            webSettings.builtInZoomControls = false
            webSettings.loadWithOverviewMode = true
            webSettings.databaseEnabled = false
            // JavaScript and DOM storage are enabled for the remote page, while the Web SQL
            // database API stays off.
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true

            // Both clients are installed before loadUrl, so the first navigation, progress and any
            // error already reach them.
            ErrorLogger.log("WebViewActivity", "loading news $resourceUrl")
            (findCachedView(R.id.webView) as WebView).webChromeClient = createWebChromeClient()
            (findCachedView(R.id.webView) as WebView).webViewClient = createWebViewClient()
            (findCachedView(R.id.webView) as WebView).loadUrl(resourceUrl!!)
        } else {
            try {
                // Reached only when resourceUrl is null; the resource is read into one buffer and
                // shown as UTF-8 HTML.
                val stream = resources.openRawResource(resourceId)
                val buffer = ByteArray(stream.available())

                stream.read(buffer)
                stream.close()

                (findCachedView(R.id.webView) as WebView).loadData(String(buffer), "text/html", "UTF-8")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up arrow enabled in onCreate, and it behaves like the
        // back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only the exact URL loaded in onCreate stays in the WebView. Any other
                // navigation, including a redirect to a different URL, goes to the browser, and
                // the current page remains.
                return if (resourceUrl == url) {
                    false // Let the WebView load the requested page itself
                } else {
                    BrowserLauncher.openUrl(view.context, url)
                    true
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main page replaces the WebView with the error layout.
                if (request.isForMainFrame) {
                    if (findCachedView(R.id.webView) != null) {
                        // errorCode is read only on API 23 (M) and above, where WebResourceError
                        // exposes it.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            ErrorLogger.log(
                                "WebViewActivity",
                                "onReceivedError: errorCode:" + error.errorCode
                            )
                        }

                        (findCachedView(R.id.webView) as WebView).visibility = View.GONE
                        (findCachedView(R.id.errorLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                // Only react to errors of the main page, not of its sub-resources
                if (request.isForMainFrame) {
                    ErrorLogger.log("WebViewActivity", "onReceivedHttpError")
                    if (findCachedView(R.id.webView) != null) {
                        (findCachedView(R.id.webView) as WebView).visibility = View.GONE
                        (findCachedView(R.id.errorLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }

            /**
             * This older callback has no request object, so the main page is recognised by
             * comparing failingUrl with resourceUrl; failures of any other URL are ignored.
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if (resourceUrl == failingUrl) {
                    ErrorLogger.log("WebViewActivity", "onReceivedError: errorCode:$errorCode")
                    if (findCachedView(R.id.webView) != null) {
                        (findCachedView(R.id.webView) as WebView).visibility = View.GONE
                        (findCachedView(R.id.errorLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // The isFinishing check skips updates while the activity closes. For example,
                // progress 40 fills the bar to 40, and at 100 the bar is hidden but keeps its
                // space, since INVISIBLE is not GONE.
                if (findCachedView(R.id.progressBar) != null && !isFinishing) {
                    (findCachedView(R.id.progressBar) as ProgressBar).progress = progress
                    if (progress == 100) {
                        (findCachedView(R.id.progressBar) as ProgressBar).visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_webview

    /**
     * getOrElse falls back to findViewById when the id has no cached view; apply runs only on a
     * non-null result, so a missing view is looked up again on every call and never cached as
     * null.
     */
    fun findCachedView(viewId: Int) = viewCache.getOrElse(viewId) {
        findViewById<View?>(viewId)?.apply {
            viewCache[viewId] = this
        }
    }
}
