/*
 * Wraps the network client and the local stop store for timetable screens. fetchTimeList and
 * fetchTimeSchedule pass each network result to the caller's callback as a success, an error code
 * or a failure. findStop reads a stop from the local database. Any callback may be null, and its
 * results are then dropped.
 */
package app.timetable

import android.content.ContentResolver
import storage.UserCache
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.data.model.TimeList
import com.calrofen.interurbanos.data.model.TimeScheduleList
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import com.calrofen.interurbanos.data.network.pojo.RequestMode
import database.StopDao
import app.net.Callback
import app.net.EdinburghApiClient

class TimetableRepository(
        private var networkClient: EdinburghApiClient,
        contentResolver: ContentResolver,
        private var userCache: UserCache) {

    private val stopStore = StopDao(contentResolver)

    fun fetchTimeList(
            typeCode: Int,
            stopCode: String?,
            mode: RequestMode?,
            callback: TimeListCallback?
    ) {
        // A null or empty stored language falls back to the default language.
        val language = userCache.language?.takeIf { it.isNotEmpty() } ?: userCache.defaultLanguage
        networkClient.getTimes(typeCode, stopCode, language, mode, object: retrofit2.Callback<TimeList> {

            override fun onResponse(call: retrofit2.Call<TimeList>, response: retrofit2.Response<TimeList>) {
                var timeList = response.body()
                // A successful status with a null body is still reported as an error carrying that
                // status, for example 200.
                if (response.isSuccessful && timeList != null) {
                    callback?.onSuccess(timeList)
                } else {
                    callback?.onError(response.code())
                }
            }

            // Network errors, and exceptions raised while building the request or handling the
            // response, arrive here instead of in onResponse.
            override fun  onFailure(call: retrofit2.Call<TimeList>, t: Throwable) {
                callback?.onFailure(t)
            }
        })
    }

    fun fetchTimeSchedule(typeCode: Int, stopCode: String?, callback: TimeScheduleCallback?) {
        networkClient.getTimeSchedule(typeCode, stopCode, object: Callback<TimeScheduleList> {
            override fun onSuccess(result: TimeScheduleList) {
                callback?.onSuccess(result)
            }

            override fun onError(response: ErrorResponse?) {
                // A missing error response is reported as code 0.
                callback?.onError(response?.errorCode ?: 0)
            }

            override fun onFailure(e: Throwable?) {
                callback?.onFailure(e)
            }
        })
    }

    fun findStop(code: String?, vararg styles: Int): Stop? {
        return stopStore.getStop(code, *styles)
    }

    /**
     * Callback for fetchTimeList; onError receives the HTTP status code.
     */
    interface TimeListCallback {
        fun onSuccess(timeList: TimeList)
        fun onError(code: Int)
        fun onFailure(t: Throwable?)
    }

    /**
     * Callback for fetchTimeSchedule; onError receives the error code from the ErrorResponse, or 0
     * if there is none.
     */
    interface TimeScheduleCallback {
        fun onSuccess(timeList: TimeScheduleList)
        fun onError(code: Int)
        fun onFailure(t: Throwable?)
    }
}
