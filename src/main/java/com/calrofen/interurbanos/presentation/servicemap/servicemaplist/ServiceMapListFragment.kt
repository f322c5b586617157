/*
 * Shows the maps of one or more services as a two-column grid and opens a single map when one is
 * picked. onCreate reads the service ids from the arguments and builds one style per id in the
 * same order, so styles[i] belongs to serviceIds[i]; it also creates the presenter and logs the
 * open event. onViewCreated starts the fetch. Its callbacks do nothing once the view is gone;
 * otherwise they fill the grid or show an error dialog that leaves the screen. Views are looked up
 * through a cache that onDestroyView empties.
 */
package com.calrofen.interurbanos.presentation.servicemap.servicemaplist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import app.analytics3.ServiceMapListOpenEvent
import app.analytics3.ServiceMapOpenEvent
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.data.cache.ServiceMapsFetcher
import app.servicemap.ItemSpacingDecoration
import app.servicemap.ServiceMapAdapter
import app.servicemap.ServiceMapViewModel
import app.servicemap.ServiceMapsPresenter
import app.theme.isDarkTheme
import androidx.navigation.NavController
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.ServiceMapsData
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.servicemap.ServiceMapFragment
import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle

class ServiceMapListFragment : BaseFragment() {

    companion object {
        internal const val KEY_ARGUMENT_SERVICE_IDS = "KEY_ARGUMENT_SERVICE_IDS"

        /**
         * Puts the ids as an int array under the key that onCreate reads back. With a null
         * controller nothing happens.
         */
        fun navigateToServiceMapList(navController: NavController?, vararg serviceIds: Int) {
            val args = Bundle()
            args.putIntArray(KEY_ARGUMENT_SERVICE_IDS, serviceIds)

            navController?.navigateIfExists(R.id.action_to_serviceMapList, args)
        }
    }

    /**
     * Maps view ids to views found by findCachedViewById. It is cleared in onDestroyView so a
     * recreated view never gets views from the old layout.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var serviceIds: IntArray = IntArray(0)
    /**
     * Filled in onCreate in the same order as serviceIds, and loadServiceMaps depends on that
     * index pairing.
     */
    private val styles: ArrayList<TransportStyle> = ArrayList()

    private var presenter: ServiceMapsPresenter? = null

    private lateinit var adapter: ServiceMapAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument must be present; without it, the !! throws.
        serviceIds = requireArguments().getIntArray(KEY_ARGUMENT_SERVICE_IDS)!!

        val provider: StyleProvider = StyleRegistry()
        for (serviceId in serviceIds) {
            styles.add(provider.getStyle(serviceId))
        }

        val networkClient = (requireActivity().application as InterurbanosApplication).networkClient

        presenter = ServiceMapsPresenter(requireContext(), networkClient)

        // Needs at least one id, because an empty array leaves styles empty and styles[0] throws.
        val transportName = styles[0].transportSegmentationName
        Analytics.logEvent(ServiceMapListOpenEvent(transportName))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadServiceMaps()
    }

    private fun loadServiceMaps() {
        showLoading()

        presenter!!.fetchServiceMaps(object : ServiceMapsFetcher.ServiceMapsCallback {
            override fun onSuccess(serviceMaps: List<ServiceMapsData>?) {
                // The fetch can finish after the view is destroyed or while the fragment is
                // leaving. In that case the result is dropped so no UI is touched.
                if (view == null || isDetached || isRemoving) {
                    return
                }

                hideLoading()
                val serviceMapViewModels = arrayListOf<ServiceMapViewModel>()
                // Each map of a service whose id was asked for becomes one grid item, with that
                // id's style. Other services are skipped. With ids 1 and 2 asked for and data for
                // ids 1 and 3, each with two maps, this gives two items.
                for (data in serviceMaps!!) {
                    for ((i, style) in styles.withIndex()) {
                        if (serviceIds[i] == data.serviceId) {
                            for (serviceMap in data.maps) {
                                serviceMapViewModels.add(ServiceMapViewModel(style, serviceMap))
                            }
                        }
                    }
                }
                showServiceMaps(serviceMapViewModels)
            }

            override fun onError(errorCode: Int) {
                if (view == null || isDetached || isRemoving) {
                    return
                }

                hideLoading()
                // Confirming the dialog goes back, because without data this screen has nothing to
                // show.
                showMessageDialog(R.string.error_network) { _, _ -> activity!!.onBackPressed() }
            }

            override fun onFailure(failure: Throwable?) {
                if (view == null || isDetached || isRemoving) {
                    return
                }

                hideLoading()
                // A thrown failure is handled the same way as an error code.
                showMessageDialog(R.string.error_network) { _, _ -> activity!!.onBackPressed() }
            }
        })
    }

    private fun showServiceMaps(serviceMaps: ArrayList<ServiceMapViewModel>) {
        adapter = ServiceMapAdapter(language, serviceMaps, presenter!!)

        adapter.setOnServiceMapSelected { serviceMapViewModel ->
            val serviceMapName =
                if (serviceMapViewModel.serviceMap.name.get(language) != null) {
                    serviceMapViewModel.serviceMap.name.get(language).asString
                } else {
                    serviceMapViewModel.serviceMap.name.get("en").asString // Fallback to English
                }

            // The transport name and the chosen map name are logged before navigating.
            val transportName = serviceMapViewModel.style.transportSegmentationName
            Analytics.logEvent(ServiceMapOpenEvent(transportName, serviceMapName))

            // The single-map screen gets the style's type code, the resolved name and the map's
            // image URL.
            ServiceMapFragment.navigateToServiceMap(
                (activity as MainActivity).navController,
                serviceMapViewModel.style.getTypeCode(),
                serviceMapName,
                serviceMapViewModel.serviceMap.imgUrl)
        }

        val columns = 2
        val layoutManager = GridLayoutManager(context, columns)
        // Relies on the view existing, which holds because the callback has already checked that
        // it does.
        val recyclerView =
            findCachedViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ItemSpacingDecoration(35))

        recyclerView.adapter = adapter
    }

    override fun getTransportHeader(): AppBarConfig? {
        // The app bar badge comes from the first service's style, just as the open event does.
        return styles[0].createBadge()
    }

    override fun isLightStatusBar(): Boolean {
        // When there is no context the status bar is light. Otherwise it is light unless the dark
        // theme is on.
        return context?.run { !isDarkTheme() } ?: true
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Finds a view of the fragment's layout, keeping it for later lookups
    fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        // When there is no view or no match, this returns null and caches nothing, so a later call
        // looks again.
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearFindViewByIdCache()
    }

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_map_list
    }

    override fun getScreenName(): String {
        return "service_map_list"
    }
}
