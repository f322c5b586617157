/*
 * Shows the user's saved favorites in a list, or stop suggestions when there are none, and lets
 * the user reorder, swipe and delete entries through an edit action mode. Data comes from
 * FavoritesPresenter: observeFavorites loads the list, showFavorites builds the adapter once and
 * refreshes it afterwards, and fetchFavoritesInfo later calls back onFavoriteInfoLoaded for each
 * entry. The presenter and adapter are shared by all these callbacks and exist only from
 * onViewCreated onward, so earlier uses of them are skipped by safe calls. Deleting an entry
 * reloads the whole list, which can switch the screen to suggestions.
 */
package com.calrofen.interurbanos.presentation.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import app.analytics3.BikeFavoriteRefreshEvent
import app.analytics3.TimeListAccessEvent
import app.common.AppBarConfig
import app.common.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.floatingmenu.BannerMenuHandler
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import favorites.FavoriteSwipeCallback
import favorites.FavoritesPresenter
import favorites2.FavoritesAdapter
import favorites2.SimpleFavoritesAdapter
import stopsearch2.StopSearchAdapter

class FavoritesFragment : BaseFragment(), FavoritesPresenter.FavoritesListener {

    override fun getLayoutId() = R.layout.fragment_favorites

    override fun getScreenName() = "favorites"

    /**
     * Null until onViewCreated; every later call goes through this one instance.
     */
    var presenter: FavoritesPresenter? = null
        private set
    private var bannerMenuHandler: BannerMenuHandler? = null

    /**
     * Created on the first non-empty load and kept afterwards; later loads update it in place.
     */
    var adapter: FavoritesAdapter? = null
        private set
    /**
     * Captured in onCreateOptionsMenu and null until then, so visibility changes made before the
     * menu exists are skipped.
     */
    var editMenuItem: MenuItem? = null
        private set

    /**
     * Built while adapter is still null; showFavorites replaces both this and itemTouchHelper once
     * an adapter exists.
     */
    private var swipeCallback: FavoriteSwipeCallback = FavoriteSwipeCallback(adapter)
    var itemTouchHelper: ItemTouchHelper = ItemTouchHelper(swipeCallback)
        private set

    override fun getTransportHeader(): AppBarConfig? = null

    override fun getStatusBarColor(): Int = R.color.top_bar

    override fun isLightStatusBar(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing first drops items already in the menu, so only the favorites menu entries
        // remain.
        menu.clear()
        inflater.inflate(R.menu.menu_favorites, menu)
        editMenuItem = menu.findItem(R.id.action_edit_favorites)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is nullable, so a missing activity passes null instead of throwing.
        bannerMenuHandler = BannerMenuHandler(activity as MainActivity?, getView())
        presenter = FavoritesPresenter(requireContext().contentResolver, apiClient)

        val appBarLayout: AppBarLayout = requireView().findViewById(R.id.app_bar_layout)
        // A new behavior replaces the layout's current one and uses a drag callback that refuses
        // drags, so the app bar moves only through nested scrolling.
        val behavior = AppBarLayout.Behavior()
        behavior.setDragCallback(NoDragCallback())
        val lp = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        lp.behavior = behavior

        observeFavorites()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is never called and editMenuItem stays null.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_edit_favorites) {
            (requireActivity() as MainActivity).startSupportActionMode(EditModeCallback())
            adapter?.setEditMode(true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private inner class EditModeCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.title = getString(R.string.title_edit_favorites_action_mode)
            // Returning false reports that the menu was not changed; only the title is set.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Detaching the helper stops swipe and drag handling before the adapter leaves edit
            // mode.
            itemTouchHelper.attachToRecyclerView(null)
            adapter?.setEditMode(false)
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val menuInflater = mode.menuInflater
            menuInflater.inflate(R.menu.menu_edit_favorites, menu)
            // Uses whichever helper the field holds at this moment, which is the adapter-bound one
            // only after showFavorites has replaced the initial helper.
            itemTouchHelper.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.recycler_view))

            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_done_editing -> {
                    mode.finish()
                    true
                }
                else -> false
            }
        }
    }

    private fun deleteFavorite(favorite: Favorite) {
        presenter?.removeFavorite(favorite) {
            // Reloads from the presenter after removal; removing the last entry reaches the empty
            // branch and shows suggestions.
            observeFavorites()
        }
    }

    private fun showDeleteDialog(favorite: Favorite) {
        MaterialAlertDialogBuilder(requireActivity(), R.style.MyAlertDialogStyle)
            .setTitle(getString(R.string.dialog_title_delete_favorite))
            .setMessage(getString(R.string.dialog_message_delete_favorite, favorite.name))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                deleteFavorite(favorite)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onFavoriteInfoLoaded(favorite: Favorite, station: BikeStation) {
        adapter?.setFavoriteInfo(favorite, station)
    }

    private fun loadFavoritesInfo(favorites: List<Favorite>) {
        // Passes this fragment as the listener, so each result arrives through
        // onFavoriteInfoLoaded.
        presenter?.fetchFavoritesInfo(favorites, this)
    }

    private fun observeFavorites() {
        presenter?.loadFavorites { favorites ->
            if (favorites.isNotEmpty()) {
                editMenuItem?.isVisible = true
                showFavorites(favorites)
            } else {
                editMenuItem?.isVisible = false
                showSuggestions()
            }
        }
    }

    private fun showFavorites(favorites: List<Favorite>) {
        if (adapter == null) {
            adapter = SimpleFavoritesAdapter(favorites).apply {
                setListener(object : FavoritesAdapter.Listener {
                    override fun onFavoriteSelected(favorite: Favorite) {
                        // For entries the presenter's isFavorite check accepts, a tap refreshes
                        // just that entry's info in place instead of opening its time list.
                        if (presenter!!.isFavorite(favorite)) {
                            val favoritesToRefresh = ArrayList<Favorite>()
                            favoritesToRefresh.add(favorite)
                            // The adapter is told before the fetch starts, and the fetched info
                            // comes back later through onFavoriteInfoLoaded.
                            adapter?.onFavoriteBound(favorite)
                            loadFavoritesInfo(favoritesToRefresh)
                            Analytics.logEvent(BikeFavoriteRefreshEvent(favorite.code))
                        } else {
                            Analytics.logEvent(TimeListAccessEvent(AnalyticsEvent.ScreenType.favorite_list, favorite.code))
                            TimeListFragment.navigateToTimeList(
                                NavHostFragment.findNavController(this@FavoritesFragment), favorite.code, favorite.style
                            )
                        }
                    }

                    override fun onFavoritesReordered(favorites: List<Favorite>) {
                        // Saves the new order with an empty completion, so the list is not
                        // reloaded after a drag.
                        presenter!!.updateFavorites(favorites) {}
                    }

                    override fun onFavoriteRemoveRequested(favorite: Favorite): Boolean {
                        showDeleteDialog(favorite)
                        // Returns true at once; the entry is removed only if the user confirms the
                        // dialog.
                        return true
                    }
                })
            }

            // The callback and helper are rebuilt here so they reference the newly created
            // adapter, then handed to it.
            swipeCallback = FavoriteSwipeCallback(adapter)
            itemTouchHelper = ItemTouchHelper(swipeCallback)
            adapter?.setItemTouchHelper(itemTouchHelper)
        } else {
            adapter?.updateFavorites(favorites)
            adapter?.notifyDataSetChanged()
        }

        // Only the subset returned by filterFavorites has its info fetched; for example, three
        // favorites filtered down to one start a single fetch.
        loadFavoritesInfo(presenter!!.filterFavorites(favorites))
        // Setting the adapter on every load also replaces a suggestions adapter left over from an
        // earlier empty load.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.also { recycler -> recycler.adapter = adapter }
    }

    private fun showSuggestions() {
        // When buildSuggestions returns null the list is left unchanged, but the info text is
        // still shown.
        presenter?.buildSuggestions()?.let { stops ->
            val stopAdapter = StopSearchAdapter()
            stopAdapter.addStops(stops)
            stopAdapter.setStopClickListener { stop ->
                TimeListFragment.navigateToTimeList(
                    NavHostFragment.findNavController(this), stop.code, stop.style
                )
            }
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.also { recycler -> recycler.adapter = stopAdapter }
        }

        view?.findViewById<TextView>(R.id.txt_info)?.also { textView -> textView.visibility = View.VISIBLE }
    }
}
