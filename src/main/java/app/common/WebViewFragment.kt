package app.common

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.theme.isDarkTheme
import browser.BrowserLauncher
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import java.io.IOException

/**
 * Base fragment that shows either a remote page or a raw HTML resource in a WebView. Arguments are
 * read in onCreate and used in onViewCreated. When a URL is given, the WebView is configured and
 * given clients before the page loads. Otherwise the raw resource is read and loaded as inline
 * HTML. Links to any other URL open in an external browser. A main-frame failure hides the WebView
 * and shows the error view. The progress bar follows loading and hides at 100.
 */
abstract class WebViewFragment : BaseFragment() {
    override fun getLayoutId(): Int =
        R.layout.fragment_webview
    /**
     * Used only when no URL argument is given. It stays 0 when the argument is absent.
     */
    private var resourceId = 0
    protected var resourceUrl: String? = null

    private fun loadArguments() {
        if (arguments != null) {
            resourceId = requireArguments().getInt("RESOURCE_ID")
            resourceUrl = requireArguments().getString("RESOURCE_URL")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so both values are set by the time the content is
        // chosen.
        loadArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // Dark mode is forced only when the app theme is dark and the installed WebView supports
        // FORCE_DARK.
        if (context.isDarkTheme() && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            requireView()
                .findViewById<WebView>(R.id.webView)
                .let {
                    WebSettingsCompat.setForceDark(
                        it.settings,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                }
        }

        if (resourceUrl != null) {
            requireView().findViewById<WebView>(R.id.webView).settings.apply {
                builtInZoomControls = false
                loadWithOverviewMode = true
                databaseEnabled = false
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            ErrorLogger.log("WebViewFragment", "loading news $resourceUrl")
            // Both clients are set before loadUrl so that events from the first page load reach
            // them.
            requireView().findViewById<WebView>(R.id.webView).webChromeClient = createWebChromeClient()
            requireView().findViewById<WebView>(R.id.webView).webViewClient = createWebViewClient()
            requireView().findViewById<WebView>(R.id.webView).loadUrl(resourceUrl!!)
        } else {
            try {
                val inputStream = resources.openRawResource(resourceId)
                // available() gives the buffer size, and the bytes are decoded as UTF-8 HTML.
                val data = ByteArray(inputStream.available())
                inputStream.read(data)
                inputStream.close()
                requireView().findViewById<WebView>(R.id.webView).loadData(String(data, Charsets.UTF_8), "text/html", "UTF-8")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returning false lets the WebView load the resource URL itself. Any other URL, such
             * as a tapped link, goes to the external browser, and returning true stops the WebView
             * from loading it.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                if (resourceUrl == url) {
                    return false
                }

                BrowserLauncher.openUrl(view.context, url)
                return true
            }

            /**
             * Only main-frame failures swap in the error view. Failing subresources such as images
             * are ignored. The errorCode getter needs API 23, hence the version check.
             */
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ErrorLogger.log("WebViewFragment", "onReceivedError: errorCode:" + error.errorCode)
                    }
                    // getView() is null once the view has been destroyed, so late callbacks do
                    // nothing.
                    getView()?.findViewById<View>(R.id.webView)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.idTrainCDError)?.visibility = View.VISIBLE
                }
            }

            /**
             * This older overload has no main-frame flag, so the failing URL is compared with the
             * resource URL instead.
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if (resourceUrl == failingUrl) {
                    ErrorLogger.log("WebViewFragment", "onReceivedError: errorCode:$errorCode")
                    getView()?.findViewById<View>(R.id.webView)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.idTrainCDError)?.visibility = View.VISIBLE
                }
            }

            /**
             * Called for HTTP error status responses. These get the same error view when they are
             * for the main frame.
             */
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                if (request.isForMainFrame) {
                    ErrorLogger.log("WebViewFragment", "onReceivedHttpError")
                    getView()?.findViewById<View>(R.id.webView)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.idTrainCDError)?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Progress runs from 0 to 100. At 100 the bar becomes INVISIBLE, so it keeps its
                // layout space.
                getView()?.findViewById<ProgressBar>(R.id.progress)?.progress = progress
                if (progress == 100) {
                    getView()?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
