/*
 * Connects one transport style to a FavoriteStore and the network client. Favourite lookups and
 * additions are keyed by style.typeCode, and their results go to a FavoriteCallback. Bike station
 * loading turns Retrofit's callback into BikeStationsListener calls. Results come back through
 * callbacks rather than return values.
 */
package app.bike

import android.content.ContentResolver
import favorites.FavoriteStore
import app.net.EdinburghApiClient
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import transport.style.TransportStyle

class FavoriteRepository(
    private val style: TransportStyle,
    contentResolver: ContentResolver,
    private val networkClient: EdinburghApiClient
) {

    private val favoriteStore = FavoriteStore(contentResolver)

    interface FavoriteCallback {
        fun onFavorite(favorite: Favorite?)
    }

    /**
     * The stored favourite, possibly null, is passed unchanged to the callback.
     */
    fun getFavorite(stationId: String, callback: FavoriteCallback) {
        // A match needs both the station id and this repository's style type code, so the same id
        // under another style is not found.
        favoriteStore.find(stationId, style.typeCode) {
                deliverFavoriteUpdate(callback, it)
            }
    }

    private fun deliverFavoriteUpdate(
        callback: FavoriteCallback,
        favorite: Favorite?
    ) {
        callback.onFavorite(favorite)
    }

    fun addFavorite(code: String, displayCode: String, name: String, callback: FavoriteCallback) {
        // The favourite is stored under this style's type code, and whatever the store hands back,
        // possibly null, goes to the callback.
        favoriteStore.add(code, displayCode, name, style.typeCode) {
                deliverFavorite(callback, it)
            }
    }

    private fun deliverFavorite(callback: FavoriteCallback, favorite: Favorite?) {
        callback.onFavorite(favorite)
    }

    fun removeFavorite(favorite: Favorite) {
        // The completion lambda is empty, so the caller gets no signal when removal finishes.
        favoriteStore.remove(favorite) {

            }
    }

    fun loadBikeStations(listener: BikeStationsListener?) {
        networkClient.getBikes(BikeStationsCallback(listener))
    }

    interface BikeStationsListener {
        fun onSuccess(result: ArrayList<BikeStation>?)
        fun onFailure(t: Throwable)
        fun onHttpError(code: Int)
    }

    /**
     * An HTTP status in 200..299 goes to onSuccess with a body that may be null. Any other status,
     * for example 404, goes to onHttpError(404). A failed request goes to onFailure, and a null
     * listener drops every result.
     */
    class BikeStationsCallback(private val listener: BikeStationsListener?) : Callback<ArrayList<BikeStation>> {
        override fun onResponse(call: Call<ArrayList<BikeStation>>, response: Response<ArrayList<BikeStation>>) {
            if (listener != null) {
                if (response.isSuccessful) {
                    listener.onSuccess(response.body())
                } else {
                    listener.onHttpError(response.code())
                }
            }
        }

        override fun onFailure(call: Call<ArrayList<BikeStation>>, t: Throwable) {
            listener?.onFailure(t)
        }
    }

}
