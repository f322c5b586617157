package favorites

import com.calrofen.interurbanos.data.model.Favorite
import app.net.EdinburghApiClient

/**
 * Passes networkClient to the base class and also keeps its own reference.
 */
class FavoriteInfoLoader(private val networkClient: EdinburghApiClient) : FavoriteActionsBase(networkClient) {

    fun fetchInfo(
        favorite: Favorite,
        listener: FavoriteActionsBase.ItemListener?
    ) {
        return
    }

    fun isFavoriteFetched(favorite: Favorite): Boolean {
        return false
    }

}
