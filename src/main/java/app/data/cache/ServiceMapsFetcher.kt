/*
 * Requests the list of service maps through the network client and relays the outcome to a
 * ServiceMapsCallback, split into success, HTTP error and transport failure. It also defines the
 * on-disk cache and cache lifetime that subclasses attach to their own HTTP clients.
 */
package app.data.cache

import android.content.Context
import app.net.EdinburghApiClient
import com.calrofen.interurbanos.data.model.ServiceMapsData
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ServiceMapsFetcher(
    private val context: Context,
    private val networkClient: EdinburghApiClient
) {

    interface ServiceMapsCallback {
        fun onSuccess(response: List<ServiceMapsData>?)

        fun onError(errorCode: Int)

        fun onFailure(throwable: Throwable?)
    }

    fun fetchServiceMaps(callback: ServiceMapsCallback?) {
        networkClient.getServiceMaps(ServiceMapsResponseHandler(callback))
    }

    /**
     * The callback may be null; results are then dropped without any signal.
     */
    private class ServiceMapsResponseHandler(private val callback: ServiceMapsCallback?) :
        Callback<ArrayList<ServiceMapsData>> {

        override fun onResponse(
            call: Call<ArrayList<ServiceMapsData>>,
            response: Response<ArrayList<ServiceMapsData>>
        ) {
            if (callback != null) {
                // A non-2xx status or a missing body goes to onError with the HTTP status code,
                // for example 404.
                if (response.isSuccessful && response.body() != null) {
                    callback.onSuccess(response.body()!!)
                } else {
                    callback.onError(response.code())
                }
            }
        }

        override fun onFailure(call: Call<ArrayList<ServiceMapsData>>, t: Throwable) {
            if (callback != null) {
                callback.onFailure(t)
            }
        }
    }

    /**
     * The limit is 100 * 1024 * 1024 = 104,857,600 bytes, under service-maps-cache in the app's
     * cache directory; each call builds a new Cache object for that same directory.
     */
    fun createCache(context: Context): Cache {
        return Cache(File(context.cacheDir, "service-maps-cache"), (100 * 1024 * 1024).toLong())
    }

    companion object {
        /**
         * Max-age that ProgressImageFetcher's interceptor writes onto every network response.
         */
        val CACHE_DAYS = 30
        val CACHE_UNIT  = TimeUnit.DAYS
    }
}
