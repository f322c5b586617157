/*
 * Unlike TimeListError it keeps the cause, which may be null, and has no error code, since no
 * answer came.
 */
package com.calrofen.interurbanos.presentation.timelist.error

import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * A stop's real-time times never arrived (no connection, timeout, unreadable body).
 */
class TimeListNetworkError(label: String, code: String, cause: Throwable?) : ErrorWithParams(cause) {
    init {
        addParam("transport", label)
        addParam("stop_code", code)
    }
}
