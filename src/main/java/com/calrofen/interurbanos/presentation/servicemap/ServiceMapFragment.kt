/*
 * Downloads a service map image from a URL and shows it as a zoomable image, with a download
 * progress bar and percentage while it loads. navigateToServiceMap packs the id, title and URL
 * into arguments. onCreate reads them, resolves the style and creates a ProgressImageFetcher whose
 * listener updates the progress views. onViewCreated tints the bars, builds a Picasso instance on
 * that fetcher's downloader and loads the URL into imageTarget, and onDestroyView shuts that
 * instance down. Every callback first checks that the view still exists, since downloads can
 * finish after the view is gone.
 */
package com.calrofen.interurbanos.presentation.servicemap

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.data.cache.ProgressImageFetcher
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.net.EdinburghApiClient
import app.theme.isDarkTheme
import transport.style.StyleRegistry
import transport.style.TransportStyle

class ServiceMapFragment : BaseFragment() {

    /**
     * Stays 0 when there are no arguments, and the style is then resolved for id 0.
     */
    private var serviceId: Int = 0
    private var title: String? = null
    private var url: String? = null

    private lateinit var style: TransportStyle

    override fun getTransportHeader(): AppBarConfig? {
        return style.createBadge()
    }

    /**
     * Created once per fragment in onCreate and reused by the Picasso instance that each new view
     * builds.
     */
    private var mapDownloader: ProgressImageFetcher? = null

    /** Built for this view's load, and shut down with the view. */
    private var picasso: Picasso? = null

    override fun isLightStatusBar(): Boolean =
        if (context == null) {
            true
        } else !requireContext().isDarkTheme()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        if (arguments != null) {
            serviceId = requireArguments().getInt(KEY_ARGUMENT_SERVICE_ID)
            title = requireArguments().getString(KEY_ARGUMENT_TITLE)
            url = requireArguments().getString(KEY_ARGUMENT_URL)
        }
        style = StyleRegistry().getStyle(serviceId)
        val application: InterurbanosApplication = requireActivity().application as InterurbanosApplication
        val client: EdinburghApiClient = application.networkClient
        mapDownloader = ProgressImageFetcher(requireContext(), client, object : ProgressImageFetcher.ImageProgressListener {
            // Hides the indeterminate loading bar and shows the determinate bar and text, so a
            // value of 42 shows the bar at 42 and the text "42 %".
            override fun onProgressPercent(percentage: Int) {
                // Progress can arrive after the view is destroyed or while the fragment is
                // leaving, and requireView would then throw.
                if (view != null && !isDetached && !isRemoving) {
                    requireView().findViewById<View>(R.id.loadingProgressBar).visibility = View.GONE
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.progressText).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = percentage
                    requireView().findViewById<TextView>(R.id.progressText).text = "$percentage %"
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_service_map

    override fun getStatusBarColor(): Int = R.color.window_background

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<View>(R.id.progressBar) as ProgressBar).progressTintList =
            ColorStateList.valueOf(resources.getColor(style.primaryColor))
        (view.findViewById<View>(R.id.loadingProgressBar) as ProgressBar).progressTintList =
            ColorStateList.valueOf(resources.getColor(style.primaryColor))

        // Built per view on the downloader created in onCreate, which has already run, so the !!
        // holds here; onDestroyView shuts this instance down.
        picasso = Picasso.Builder(requireContext())
            .downloader(mapDownloader!!.imageDownloader)
            .build()
        // imageTarget is held in a field because Picasso keeps only a weak reference to a Target,
        // and a local object could be collected before the load finishes.
        picasso!!.load(url)
            .into(imageTarget)
    }

    override fun onDestroyView() {
        // Shuts down this view's Picasso instance before the view is torn down, so no load for
        // this view keeps running afterwards.
        picasso?.shutdown()
        super.onDestroyView()
    }

    /**
     * Empty because the app bar shows the style badge from getTransportHeader instead of a title.
     */
    override fun getToolbarTitle(): String = ""

    override fun getScreenName(): String {
        return "service_map"
    }

    private val imageTarget: Target = object : Target {
        // The bitmap goes into a SubsamplingScaleImageView so a large map can be panned and
        // zoomed.
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            if (view != null && !isDetached && !isRemoving) {
                hideLoading()
                val imageView = requireView().findViewById<SubsamplingScaleImageView>(R.id.mapImage)
                imageView.setImage(ImageSource.bitmap(bitmap))
            }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            // On a failed download, shows a network error dialog whose button leaves the screen
            // through the back action.
            if (view != null && !isDetached && !isRemoving) {
                showMessageDialog(R.string.error_network) { dialog, id ->
                    activity!!.onBackPressed()
                }
            }
        }

        // No placeholder is shown, since the progress views already cover the loading state.
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    companion object {
        private const val KEY_ARGUMENT_SERVICE_ID = "KEY_ARGUMENT_SERVICE_ID"
        private const val KEY_ARGUMENT_TITLE = "KEY_ARGUMENT_TITLE"
        private const val KEY_ARGUMENT_URL = "KEY_ARGUMENT_URL"
        /**
         * A null navController is skipped by the safe call, so nothing happens. The argument keys
         * match the ones onCreate reads.
         */
        fun navigateToServiceMap(
            navController: androidx.navigation.NavController?,
            serviceId: Int,
            title: String,
            url: String
        ) {
            val args = Bundle()
            args.putInt(KEY_ARGUMENT_SERVICE_ID, serviceId)
            args.putString(KEY_ARGUMENT_TITLE, title)
            args.putString(KEY_ARGUMENT_URL, url)
            navController?.navigateIfExists(R.id.action_to_serviceMapFragment, args)
        }
    }
}
