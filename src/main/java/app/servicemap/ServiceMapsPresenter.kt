/*
 * Builds an OkHttp client with a disk cache from createCache and a network interceptor. The
 * interceptor rewrites Cache-Control on each response that comes from the network, so the cache
 * keeps those responses for CACHE_DAYS in CACHE_UNIT. createDownloader wraps this client so that
 * Picasso loads go through the cache.
 */
package app.servicemap

import android.content.Context

import com.squareup.picasso.OkHttp3Downloader

import app.net.EdinburghApiClient

import java.io.IOException

import com.squareup.picasso.Downloader

import app.data.cache.ServiceMapsFetcher

import okhttp3.Response
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class ServiceMapsPresenter(context: Context, networkClient: EdinburghApiClient) : ServiceMapsFetcher(context, networkClient) {

    /**
     * Being a network interceptor, the rewrite runs only when a request reaches the server.
     * Responses answered from the cache keep the header that was stored with them.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
    .addNetworkInterceptor { chain: Interceptor.Chain -> addCacheControlHeader(chain) }
    .cache(createCache(context)).build()

    /**
     * Sets a Cache-Control header built from CACHE_DAYS and CACHE_UNIT. IOException
     * propagates to the caller.
     */
    @Throws(IOException::class)
    private fun addCacheControlHeader(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
    .newBuilder()
    .header("Cache-Control",
            CacheControl.Builder()
    .maxAge(ServiceMapsFetcher.CACHE_DAYS, ServiceMapsFetcher.CACHE_UNIT
    ).build()
    .toString()
    ).build()

    /**
     * Each call wraps the single shared client, so all downloaders share one cache.
     */
    fun createDownloader(): Downloader {
        return OkHttp3Downloader(client)
    }
}
