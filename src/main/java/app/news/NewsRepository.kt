/*
 * Loads one page of news through the API client and reports the outcome to an optional callback.
 * The outcome is either the parsed list, an HTTP status code or the thrown error. With a null
 * callback the request still runs, but its outcome is discarded.
 */
package app.news

import com.calrofen.interurbanos.data.model.NewsItem
import com.calrofen.interurbanos.data.model.NewsList
import app.net.EdinburghApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsRepository(private val networkClient: EdinburghApiClient) {

    fun fetchNews(page: Int, callback: NewsCallback?) {
        networkClient.getNews(
            page,
            object : Callback<NewsList> {
                override fun onResponse(call: Call<NewsList>, response: Response<NewsList>) {
                    if (response.isSuccessful && response.body() != null) {
                        callback?.onNewsLoaded(response.body()!!.news)
                    } else {
                        // A successful response with no body also lands here, so onHttpError can
                        // receive a 2xx code such as 200.
                        callback?.onHttpError(response.code())
                    }
                }

                override fun onFailure(call: Call<NewsList>, t: Throwable) {
                    callback?.onFailure(t)
                }
            })
    }

    interface NewsCallback {
        fun onNewsLoaded(news: List<NewsItem>)
        fun onHttpError(code: Int)
        fun onFailure(throwable: Throwable)
    }

}
