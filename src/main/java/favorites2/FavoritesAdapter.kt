/*
 * Shows a list of favourites in a RecyclerView as one grouped card, keeping a FavoriteModel per
 * favourite in row order. Models are rebuilt from the constructor and updateFavorites, and
 * setFavoriteInfo attaches fetched bike station data to a single row; onBindViewHolder renders
 * whatever the models hold. Edit mode swaps row clicks for a drag handle and a delete button. Drag
 * moves reorder the local list through the SwipeListener callbacks, and onDragFinished reports the
 * final order. setItemTouchHelper must be called before the handle can start drags, and subclasses
 * supply the onFavoriteBound hook.
 */
package favorites2

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.theme.isDarkTheme
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import favorites.FavoriteSwipeCallback
import transport.style.StyleProvider
import transport.style.StyleRegistry

abstract class FavoritesAdapter(favoriteList: List<Favorite>) : RecyclerView.Adapter<FavoriteViewHolder>(), FavoriteSwipeCallback.SwipeListener {
    interface Listener {
        fun onFavoriteSelected(favorite: Favorite)
        fun onFavoriteRemoveRequested(favorite: Favorite): Boolean
        fun onFavoritesReordered(favorites: List<Favorite>)
    }

    /**
     * Positions given to notify calls, onBindViewHolder and onItemMoved all index into this list,
     * so its order is the on-screen order.
     */
    private val favoriteModels = ArrayList<FavoriteModel>()
    private var listener: Listener? = null
    private var styleResolver: StyleProvider = StyleRegistry()
    private var itemTouchHelper: ItemTouchHelper? = null
    private var editMode = false

    init {
        replaceModels(favoriteList)
    }

    /**
     * This is called from the constructor through replaceModels, so an override runs before the
     * subclass's own properties are initialised.
     */
    open fun createModel(favorite: Favorite): FavoriteModel {
        return FavoriteModel(favorite)
    }

    private fun replaceModels(favoriteList: List<Favorite>) {
        favoriteModels.clear()
        favoriteList.forEach { favorite ->
            favoriteModels.add(createModel(favorite))
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Creates fresh models, so any station info attached by setFavoriteInfo is dropped until it is
     * set again.
     */
    fun updateFavorites(favorites: List<Favorite>) {
        replaceModels(favorites)
        notifyDataSetChanged()
    }

    /**
     * Shows a bike station's fetched bikes and docks in its favourite's row.
     */
    fun setFavoriteInfo(favorite: Favorite, station: BikeStation) {
        // Matches by id, so the passed Favorite need not be the same instance; the first match
        // wins, and an unknown id is ignored without any notify.
        val position = favoriteModels.indexOfFirst { it.favorite.id == favorite.id }
        if (position >= 0) {
            favoriteModels[position].station = station
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false) as ViewGroup
        return FavoriteViewHolder(root)
    }

    fun setItemTouchHelper(itemTouchHelper: ItemTouchHelper?) {
        this.itemTouchHelper = itemTouchHelper
    }

    override fun onDragFinished() {
        listener?.onFavoritesReordered(collectFavorites())
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged() // Update items appearance
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val model = favoriteModels[position]
        val favorite = model.favorite
        val style = styleResolver.getStyle(favorite.style)

        holder.itemView.apply {
            // Rows form one card: with three items, position 0 gets the header background and top
            // margin, 1 gets the plain card color with no margins, and 2 gets the footer
            // background and bottom margin. A lone item takes this branch, with the single-item
            // background, both margins and no divider, because position 0 is checked before the
            // last position.
            if (position == 0) {
                background = if (itemCount > 1) {
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_list_header, null)
                } else {
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_list_single_item, null)
                }
                (layoutParams as RecyclerView.LayoutParams).apply {
                    topMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
                    if (itemCount == 1) {
                        findViewById<View>(R.id.divider).visibility = View.GONE
                        bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
                    } else {
                        findViewById<View>(R.id.divider).visibility = View.VISIBLE
                        bottomMargin = 0
                    }
                    // Assigning the params again makes the view request a layout with the changed
                    // margins.
                    holder.itemView.layoutParams = this
                }
            } else if (position == itemCount - 1) {
                background = ResourcesCompat.getDrawable(resources, R.drawable.bg_list_footer, null)
                (layoutParams as RecyclerView.LayoutParams).apply {
                    topMargin = 0
                    bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.generic_list_vertical_margin)
                    holder.itemView.layoutParams = this
                }
                findViewById<View>(R.id.divider).visibility = View.GONE
            } else {
                // Middle rows reset their margins and divider because a recycled view may
                // previously have been bound as a header or footer.
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.card_background, null))
                (layoutParams as RecyclerView.LayoutParams).apply {
                    topMargin = 0
                    bottomMargin = 0
                    holder.itemView.layoutParams = this
                }
                findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.favoriteName).text = favorite.name
            // With fetched station info, the subtitle shows its bike count and free-dock count
            // through the format string; otherwise it falls back to the favourite's display code.
            findViewById<TextView>(R.id.favoriteCode).text = model.station?.bikeStationInfo?.let {
                resources.getString(R.string.favorite_bike_station_info, it.dockBikes, it.freeBases)
            } ?: favorite.displayCode

            if (context.isDarkTheme()) {
                holder.setBackgroundTint(style.getAccentColor10())
            }
            holder.setIconResource(style.getIconRes())
            holder.setTitleColor(style.getPrimaryColor())
            // A fetched station makes the subtitle visible even for styles that do not show times.
            holder.setSubtitleVisible(style.isTimeShown() || model.station != null)

            // In edit mode the row's own click handlers are removed, so selection and long-press
            // removal work only outside it; the handle and delete button fade in from transparent
            // on each bind.
            if (editMode) {
                setOnClickListener(null)
                setOnLongClickListener(null)
                findViewById<ImageView>(R.id.dragHandle).apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f)
                }
                findViewById<ImageView>(R.id.deleteButton).apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().alpha(1f)
                }

                // Dragging starts as soon as the handle is pressed
                findViewById<ImageView>(R.id.dragHandle).setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        // Starts the drag on touch down rather than waiting for a long press; if
                        // no helper has been set, the touch is still consumed but nothing moves.
                        itemTouchHelper?.startDrag(holder)
                        return@setOnTouchListener true
                    }
                    return@setOnTouchListener false
                }
                findViewById<ImageView>(R.id.deleteButton).setOnClickListener {
                    // The Boolean result is ignored here.
                    listener?.onFavoriteRemoveRequested(favorite)
                }
            } else {
                findViewById<ImageView>(R.id.dragHandle).visibility = View.GONE
                findViewById<ImageView>(R.id.deleteButton).visibility = View.GONE

                findViewById<ImageView>(R.id.dragHandle).setOnTouchListener(null)
                setOnClickListener {
                    listener?.onFavoriteSelected(favorite)
                }
                setOnLongClickListener {
                    // With no listener, the long press is reported as not consumed.
                    listener?.onFavoriteRemoveRequested(favorite) ?: false
                }
            }
        }
        // Runs once per bind, after the row is fully set up.
        onFavoriteBound(favorite)
    }

    override fun getItemCount(): Int {
        return favoriteModels.size
    }

    /**
     * Only reorders the local list. For example, moving from 2 to 0 in [A, B, C] removes C and
     * then inserts it at 0, giving [C, A, B]. The listener learns the new order once, through
     * onDragFinished.
     */
    override fun onItemMoved(from: Int, to: Int) {
        val model = favoriteModels[from]
        favoriteModels.removeAt(from)
        favoriteModels.add(to, model)
        notifyItemMoved(from, to)
    }

    /**
     * Copies the current order into a new list, so the listener never holds the adapter's own
     * model list.
     */
    private fun collectFavorites(): ArrayList<Favorite> {
        val favorites = ArrayList<Favorite>()
        for (model in favoriteModels) {
            favorites.add(model.favorite)
        }
        return favorites
    }

    abstract fun onFavoriteBound(favorite: Favorite?)
}
