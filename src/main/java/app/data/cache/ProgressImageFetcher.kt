/*
 * Supplies Picasso with an OkHttp client that caches network responses for a fixed lifetime and
 * reports download progress as a percentage. A network interceptor replaces each response body
 * with a ProgressResponseBody, whose wrapped source counts bytes as they are read. The listener
 * built in init turns those counts into percents and posts them through the handler to the
 * caller's ImageProgressListener. The disk cache and its lifetime come from ServiceMapsFetcher.
 */
package app.data.cache

import android.content.Context
import android.os.Handler
import app.net.EdinburghApiClient
import com.squareup.picasso.Downloader
import com.squareup.picasso.OkHttp3Downloader
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ProgressImageFetcher(
    context: Context,
    networkClient: EdinburghApiClient,
    val imageProgressListener: ImageProgressListener
) : ServiceMapsFetcher(context, networkClient) {

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * fetcher; percents computed on OkHttp's reading thread are delivered there.
     */
    private val handler = Handler()

    /**
     * Each access wraps the same client in a new OkHttp3Downloader, so all downloads share one
     * cache and one interceptor.
     */
    val imageDownloader: Downloader
        get() = OkHttp3Downloader(client)

    private val client: OkHttpClient

    interface ImageProgressListener {
        fun onProgressPercent(progress: Int)
    }

    interface ImageDownloadProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    /**
     * Passes content type and length straight through from the wrapped body and only replaces the
     * byte stream with one that reports progress.
     */
    private class ProgressResponseBody(private val responseBody: ResponseBody, val progressListener: ImageDownloadProgressListener) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun source(): BufferedSource {
            // Built lazily and then kept, so repeated source() calls return the same buffered
            // stream and each byte is counted once.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()))
            }

            return bufferedSource!!
        }

        private fun wrapSource(source: Source): Source {
            return ProgressSource(source)
        }

        private inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {
            private var totalBytesRead = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)

                // A read of -1 marks end of stream: it adds nothing to the total and is reported
                // with done true. Example: reads of 1024, 976, then -1 report totals 1024, 2000,
                // 2000, the last with done set.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }

    init {
        val progressListener = object : ImageDownloadProgressListener {
            private var firstProgress = true

            override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                // The final done call is ignored, so percents are only sent while bytes are still
                // arriving.
                if (!done) {
                    if (firstProgress) {
                        firstProgress = false
                    }

                    // contentLength is -1 when the length is unknown, and then no percent is
                    // posted. Multiplying before dividing keeps integer precision: 512 of 2048
                    // bytes gives 100*512/2048 = 25.
                    if (contentLength != -1L) {
                        val progress = (100 * bytesRead / contentLength).toInt()
                        handler.post { imageProgressListener.onProgressPercent(progress) }
                    }
                }
            }
        }

        // As a network interceptor it runs only for responses fetched from the network; responses
        // served from the cache bypass it and report no progress.
        client = OkHttpClient.Builder()
                .addNetworkInterceptor { chain -> interceptWithProgress(progressListener, chain) }
                .cache(createCache(context))
                .build()
    }

    // Forces the cache lifetime on every response and reports the body's download progress.
    private fun interceptWithProgress(progressListener: ImageDownloadProgressListener, chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // This header replaces whatever Cache-Control the server sent, so the cache keeps each
        // image for CACHE_DAYS in CACHE_UNIT, 30 days, whatever the origin says.
        val cacheControl = CacheControl.Builder()
                .maxAge(CACHE_DAYS, CACHE_UNIT)
                .build()

        return response.newBuilder()
                .header("Cache-Control", cacheControl.toString())
                .body(ProgressResponseBody(response.body()!!, progressListener))
                .build()
    }
}
