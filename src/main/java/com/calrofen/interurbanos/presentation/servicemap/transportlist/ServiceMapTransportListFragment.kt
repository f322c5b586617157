/*
 * Lists the services that have maps and opens the map grid for the one that is tapped. onCreate
 * creates the presenter and onViewCreated fetches the service-map data. The callbacks drop results
 * once the view is gone; on success the list is filled, and on an error or failure a dialog is
 * shown that goes back. Each tap passes a single service id to ServiceMapListFragment. Views are
 * found through the same caching lookup as the grid screen, and the cache is emptied in
 * onDestroyView.
 */
package com.calrofen.interurbanos.presentation.servicemap.transportlist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.data.cache.ServiceMapsFetcher
import app.service.ServiceListAdapter
import app.servicemap.ServiceMapsPresenter
import androidx.navigation.NavController
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.ServiceMapsData
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.servicemap.servicemaplist.ServiceMapListFragment

class ServiceMapTransportListFragment : BaseFragment() {

    companion object {
        fun navigateToServiceMapTransportList(navController: NavController) {
            // Skips navigation when this screen is already current, so repeated calls do not stack
            // another copy.
            if (navController.currentDestination?.id != R.id.serviceMapTransportList) {
                navController.navigateIfExists(R.id.action_to_serviceMapTransportList, null)
            }
        }
    }

    private var presenter: ServiceMapsPresenter? = null

    private lateinit var adapter: ServiceListAdapter

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val networkClient = (requireActivity().application as InterurbanosApplication).networkClient
        presenter = ServiceMapsPresenter(requireContext(), networkClient)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadTransports()
    }

    private fun loadTransports() {
        showLoading()

        presenter!!.fetchServiceMaps(object : ServiceMapsFetcher.ServiceMapsCallback {
            override fun onSuccess(serviceMaps: List<ServiceMapsData>?) {
                // A result that arrives after the view is destroyed or while the fragment is
                // leaving is ignored.
                if (view == null || isDetached || isRemoving) {
                    return
                }

                hideLoading()
                // Success is treated as carrying a list; a null list throws at the !!.
                showTransports(serviceMaps!!)
            }

            override fun onError(errorCode: Int) {
                if (view == null || isDetached || isRemoving) {
                    return
                }

                hideLoading()
                // Confirming the dialog goes back, because the list cannot be built without data.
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

    private fun showTransports(serviceMaps: List<ServiceMapsData>) {
        adapter =
            ServiceListAdapter(serviceMaps)
        // Each tap sends one id as the only vararg element, so the next screen works with exactly
        // one service and style.
        adapter.setOnItemClickListener { serviceId ->
            ServiceMapListFragment.navigateToServiceMapList(
                (activity as MainActivity).navController,
                serviceId
            )
        }

        (findCachedViewById(R.id.recyclerView) as RecyclerView).run {
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the
            // qualified name picks the fragment's adapter.
            adapter = this@ServiceMapTransportListFragment.adapter
        }
    }

    override fun getTransportHeader(): AppBarConfig? {
        // This screen shows no transport badge in the app bar.
        return null
    }

    override fun isLightStatusBar(): Boolean {
        // Returns false whatever the theme, unlike the grid screen, which checks the theme.
        return false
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
        // When there is no view or no match, this returns null without caching, so a later call
        // looks again.
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Emptying the cache here keeps a recreated view from getting views from the destroyed
        // layout.
        clearFindViewByIdCache()
    }

    override fun getStatusBarColor(): Int {
        return R.color.top_bar
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_list
    }

    override fun getScreenName(): String {
        return "service_map_transport_list"
    }
}
