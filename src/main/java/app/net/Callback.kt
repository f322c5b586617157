/*
 * Contract for delivering a network call's outcome: a parsed server error, a successful body, or a
 * failure.
 */
package app.net

import com.calrofen.interurbanos.data.network.pojo.ErrorResponse

interface Callback<T> {
    fun onError(error: ErrorResponse?)
    fun onSuccess(data: T)
    fun onFailure(t: Throwable?)
}
