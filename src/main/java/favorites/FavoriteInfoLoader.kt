package favorites

import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.error.ErrorLogger
import app.net.EdinburghApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import transport.style.StyleRegistry

/**
 * Passes networkClient to the base class and also keeps its own reference.
 */
class FavoriteInfoLoader(private val networkClient: EdinburghApiClient) : FavoriteActionsBase(networkClient) {

    private val styleRegistry = StyleRegistry()

    /**
     * Fetches the stations from the API and hands the favourite's station, found by its id in the
     * favourite's code, to the listener. A failed fetch or an unknown station hands nothing on.
     */
    fun fetchInfo(
        favorite: Favorite,
        listener: FavoriteActionsBase.ItemListener?
    ) {
        networkClient.getBikes(object : Callback<ArrayList<BikeStation>> {
            override fun onResponse(call: Call<ArrayList<BikeStation>>, response: Response<ArrayList<BikeStation>>) {
                response.body()?.firstOrNull { it.id.toString() == favorite.code }?.let {
                    listener?.onInfoLoaded(favorite, it)
                }
            }

            override fun onFailure(call: Call<ArrayList<BikeStation>>, t: Throwable) {
                ErrorLogger.log("FavoriteInfoLoader", "Bike stations not loaded: ${t.message}")
            }
        })
    }

    /**
     * Bike stations are the favourites whose info is fetched. The bus and tram styles hold stops;
     * no listed style is a bike one, so the bikes map saves its stations under the default style.
     */
    fun isFavoriteFetched(favorite: Favorite): Boolean {
        return styleRegistry.getStyle(favorite.style) !in styleRegistry.getStyles()
    }

}
