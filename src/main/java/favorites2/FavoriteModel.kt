package favorites2

import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite

/**
 * Open so that an overridden createModel can return a subclass.
 */
open class FavoriteModel(val favorite: Favorite) {
    /** A bike station's live info, once fetched. */
    var station: BikeStation? = null
}
