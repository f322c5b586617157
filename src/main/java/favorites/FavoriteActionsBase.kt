/*
 * Abstract base whose nested listener receives a favourite together with the bike station loaded
 * for it.
 */
package favorites

import app.net.EdinburghApiClient
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite

abstract class FavoriteActionsBase(networkClient: EdinburghApiClient) {

    interface ItemListener {
        fun onInfoLoaded(favorite: Favorite, station: BikeStation)
    }
}
