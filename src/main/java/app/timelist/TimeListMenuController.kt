/*
 * Drives a time list's toolbar for one stop. It looks up the menu items, shows or hides them for
 * the bound stop and transport style, and forwards map, refresh, route and scheduled-journey taps
 * to the listener. A favorite tap disables that item and opens an add dialog or a delete
 * confirmation, depending on the cached favorite. The store's callback then updates the icon, the
 * cache, a snackbar and analytics. bindMenu has to run before bindStop or any favorite action,
 * because the item fields stay null until then.
 */
package app.timelist

import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import app.analytics3.FavoriteAddEvent
import app.analytics3.FavoriteRemoveEvent
import favorites.FavoriteStore
import transport.style.TransportStyle
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Controller that handles the toolbar actions and scheduled journeys button in a time list
 */
class TimeListMenuController(
    private val fragment: TimeListFragment,
    private val style: TransportStyle,
    private val favorites: FavoriteStore?,
    private val menuListener: TimeListMenuListener) {

    /**
     * The context is read once at construction; if the fragment has none yet, it stays null for
     * the controller's whole life. The view is read when needed, since it is created later.
     */
    private val context: Context? = fragment.context
    private val view: View? get() = fragment.view

    /**
     * All five stay null until bindMenu looks them up, and the calls that reach them with !! then
     * throw.
     */
    private var refreshItem: MenuItem? = null
    private var favoriteItem: MenuItem? = null
    private var mapItem: MenuItem? = null
    private var routeItem: MenuItem? = null
    private var scheduledItem: MenuItem? = null

    /**
     * Cached favorite for the bound stop; null means the next favorite tap opens the add dialog
     * instead of the delete one.
     */
    private var favorite: Favorite? = null
    private var stop: Stop? = null

    companion object {
        private const val TAG = "TimeListMenu"
    }

    fun bindStop(stop: Stop) {
        this.stop = stop
        // Whatever the store passes to the callback becomes the cached favorite, and null gives
        // the outline icon and the add title. With a null store, favorite keeps its previous
        // value.
        favorites?.findFavorite(stop.code, style.typeCode) {
            this.favorite = it
            updateFavoriteIcon(it != null)
        }

        // Shown only when both coordinates exist, so a stop with a latitude but no longitude hides
        // the map item.
        mapItem?.isVisible = stop.latitude != null && stop.longitude != null
        routeItem?.isVisible = style.isSelectable
        scheduledItem?.isVisible = style.isDisabled
    }

    private fun updateFavoriteIcon(isFavorite: Boolean) {
        if (isFavorite) {
            favoriteItem!!.setIcon(R.drawable.ic_favorite)
            favoriteItem!!.setTitle(R.string.remove_favorite)
        } else {
            favoriteItem!!.setIcon(R.drawable.ic_favorite_border)
            favoriteItem!!.setTitle(R.string.add_favorite)
        }
    }

    private fun showDeleteDialog(callback: FavoriteStore.DeleteFavoriteCallback) {
        // Throws when the fragment had no context at construction; after this, context is
        // smart-cast to non-null for the builder.
        context!!
        // Confirming hands the cached favorite to the store. The dismiss listener re-enables the
        // favorite item whether the user confirmed or cancelled, ending the disabled state set on
        // tap.
        MaterialAlertDialogBuilder(context, R.style.MyAlertDialogStyle)
            .setTitle(context.getString(R.string.dialog_title_delete_favorite))
            .setMessage(context.getString(R.string.dialog_message_delete_favorite, favorite!!.name))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                favorites?.deleteFavorite(favorite, callback)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { favoriteItem?.isEnabled = true }
            .show()
    }

    private fun showAddDialog(callback: FavoriteStore.AddFavoriteCallback) {
        context!!
        val alertBuilder = MaterialAlertDialogBuilder(context, R.style.MyAlertDialogStyle)
        alertBuilder.setTitle(R.string.dialog_title_add_favorite)
        alertBuilder.setMessage(R.string.dialog_message_add_favorite)

        // The EditText sits in a FrameLayout so that the FrameLayout.LayoutParams below, with
        // margins in pixels, apply to it.
        val container = FrameLayout(context)
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT
        // The stop name is only a hint, not real text, so leaving the field alone yields an empty
        // string.
        input.hint = stop!!.name
        input.textSize = 14f
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        params.topMargin = 40
        params.bottomMargin = 40
        params.leftMargin = 64
        params.rightMargin = 72
        input.layoutParams = params
        container.addView(input)
        alertBuilder.setView(container)

        alertBuilder.setPositiveButton(R.string.save) { _, _ ->
                var name: String = input.text.toString()
                // A blank field saves the stop's own name, while whitespace-only input is not
                // empty and is saved as typed.
                if (name.isEmpty()) {
                    name = stop!!.name
                }
                // The stop code is passed twice, raw and normalized by this controller's style,
                // together with the stop's own style value.
                favorites?.addFavorite(
                    stop!!.code,
                    style.normalizeName(stop!!.code),
                    name,
                    stop!!.style,
                    callback
                )
        }

        // Runs however the dialog closes, whether by save, cancel or an outside tap, and
        // re-enables both refresh and favorite.
        alertBuilder.setOnDismissListener { dialogInterface ->
            refreshItem!!.isEnabled = true
            favoriteItem!!.isEnabled = true
        }

        alertBuilder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }

        alertBuilder.show()
    }

    private fun onFavoriteClicked() {
        ErrorLogger.log(TAG, "Favorite Button clicked")
        // The local copy lets the null check smart-cast, since the property is mutable.
        val favorite = favorite

        if (favorite != null) {
            // Runs once the store reports the deletion. It resets the icon, clears the cache so
            // the next tap adds again, and logs analytics with the stop code.
            showDeleteDialog {
                ErrorLogger.log(TAG, "Delete favorite Confirmed")
                updateFavoriteIcon(false)
                view?.let {
                    Snackbar.make(it, R.string.message_favorite_removed, Snackbar.LENGTH_LONG).show()
                }
                this.favorite = null
                refreshItem?.isEnabled = true
                favoriteItem?.isEnabled = true

                // Log the event
                stop!!.let {
                    Analytics.logEvent(
                        FavoriteRemoveEvent(
                            it.code,
                            style.transportSegmentationName,
                            AnalyticsEvent.ScreenType.time_list))
                }

                ErrorLogger.log(TAG, "Favorite deleted: " + stop!!.code)
            }
        } else {
            ErrorLogger.log(TAG, "Showing Add favorite dialog")
            // The store may pass null here. The icon then stays in the add state and favorite
            // stays null, while the snackbar and analytics below still run.
            showAddDialog {
                this.favorite = it
                updateFavoriteIcon(it != null)
                view?.let { view ->
                    Snackbar.make(view, R.string.message_favorite_added, Snackbar.LENGTH_LONG).show()
                }
                refreshItem?.isEnabled = true
                favoriteItem?.isEnabled = true

                // Log the event
                stop!!.let {
                    Analytics.logEvent(FavoriteAddEvent(it.code, style.transportSegmentationName))
                }

                // When the store returned no favorite, it?.name puts the text null into the log
                // line.
                ErrorLogger.log(TAG, "Favorite Added: " + stop!!.code + "|" + it?.name)
            }
        }
    }

    /**
     * Should run each time the menu is created. An id that findItem does not find leaves its field
     * null, so the ?. calls elsewhere skip that item.
     */
    fun bindMenu(menu: Menu) {
        refreshItem = menu.findItem(R.id.action_refresh)
        favoriteItem = menu.findItem(R.id.action_favorite)
        mapItem = menu.findItem(R.id.action_map)
        routeItem = menu.findItem(R.id.action_route)
        scheduledItem = menu.findItem(R.id.action_scheduled_journeys)
    }

    /**
     * Returns true for the five handled ids, telling the caller that the tap was consumed; any
     * other id returns false.
     */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_favorite -> {
                // Stays disabled until the add or delete dialog closes, so repeated
                // taps are ignored meanwhile.
                favoriteItem!!.isEnabled = false
                onFavoriteClicked()
                return true
            }
            R.id.action_map -> {
                menuListener.openMap()
                return true
            }
            R.id.action_refresh -> {
                menuListener.refresh()
                return true
            }
            R.id.action_route -> {
                menuListener.openRoute()
                return true
            }
            R.id.action_scheduled_journeys -> {
                menuListener.openScheduledJourneys()
                return true
            }
            else -> {
                return false
            }
        }
    }

    fun disableRefresh() {
        refreshItem?.isEnabled = false
    }

    /**
     * Leaves route and scheduled journeys untouched; each item is brought back through its own
     * enable method.
     */
    fun disableMenuItems() {
        refreshItem?.isEnabled = false
        favoriteItem?.isEnabled = false
        mapItem?.isEnabled = false
    }

    fun enableFavorite() {
        favoriteItem?.isEnabled = true
    }

    fun enableMap() {
        mapItem?.isEnabled = true
    }

    fun enableRefresh() {
        refreshItem?.isEnabled = true
    }

    fun enableRoute() {
        routeItem?.isEnabled = true
    }

    fun enableScheduledJourneys() {
        scheduledItem?.isEnabled = true
    }

    interface TimeListMenuListener {
        fun openRoute()
        fun openMap()
        fun refresh()
        fun openScheduledJourneys()
    }

}
