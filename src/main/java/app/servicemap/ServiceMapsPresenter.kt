package app.servicemap

import android.content.Context

import com.squareup.picasso.OkHttp3Downloader

import app.net.EdinburghApiClient

import java.io.IOException

import xa.c_2

import app.data.cache.ServiceMapsFetcher

import yb.c0_2
import yb.d_2
import yb.u_2
import yb.x_2

class ServiceMapsPresenter(context: Context, networkClient: EdinburghApiClient) : ServiceMapsFetcher(context, networkClient) {

    /**
     * One client, built with the cache from createCache, backs every downloader this presenter
     * creates.
     */
    private val client: x_2 = x_2.b_2()
    .a { chain: u_2.a_2 -> addCacheControlHeader(chain) }
    .c(createCache(context)).b()

    /**
     * Sets a Cache-Control header built from NO_CACHE_MAX_AGE and NO_CACHE_MAX_STALE. IOException
     * propagates to the caller.
     */
    @Throws(IOException::class)
    private fun addCacheControlHeader(chain: u_2.a_2): c0_2 = chain.a(chain.f())
    .J()
    .i("Cache-Control",
            d_2.a_2()
    .b(ServiceMapsFetcher.NO_CACHE_MAX_AGE, ServiceMapsFetcher.NO_CACHE_MAX_STALE
    ).a()
    .toString()
    ).c()

    /**
     * Every downloader wraps the same client, so they share its cache and header rule.
     */
    fun createDownloader(): c_2 {
        return OkHttp3Downloader(client)
    }
}
