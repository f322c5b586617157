/*
 * Receives an asynchronous push token request's outcome, where the error may be null.
 */
package app.push

interface TokenListener {

    fun onSuccess(token: String)

    fun onError(exception: Exception?)

}
