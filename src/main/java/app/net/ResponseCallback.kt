/*
 * Adapts a Retrofit callback to the app's three-way Callback. A successful response with a body
 * goes to onSuccess, anything else is parsed into an ErrorResponse for onError, and transport
 * failures go to onFailure.
 */
package app.net

import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import retrofit2.Call
import retrofit2.Response

class ResponseCallback<T>(private val callback: Callback<T>?) : retrofit2.Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {

        // A successful status with a null body still takes the error branch.
        if (response.isSuccessful() && response.body() != null) {
            callback?.onSuccess(response.body()!!)
        } else {
            //Something went wrong
            try {
                val errorResponse = ErrorResponse.getErrorResponse(response.errorBody())
                callback?.onError(errorResponse)
            } catch (e: Exception) {
                callback?.onFailure(e)
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        callback?.onFailure(t)
    }
}
