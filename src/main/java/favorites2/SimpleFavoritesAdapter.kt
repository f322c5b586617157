/*
 * A FavoritesAdapter with the default models and a bind hook that does nothing.
 */
package favorites2

import com.calrofen.interurbanos.data.model.Favorite

class SimpleFavoritesAdapter(favoriteList: List<Favorite>) : FavoritesAdapter(favoriteList) {
    override fun onFavoriteBound(favorite: Favorite?) {
        // Nothing to do.
    }
}
