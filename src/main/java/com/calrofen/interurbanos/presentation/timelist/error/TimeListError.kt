/*
 * Has no cause throwable; every detail is a param, with the integer error code converted to text
 * so it sits beside the string params.
 */
package com.calrofen.interurbanos.presentation.timelist.error

import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * The server answered a stop's real-time times with an error: the transport label, the stop code
 * and the error code travel as params.
 */
class TimeListError(label: String, code: String, error: Int) : ErrorWithParams() {
    init {
        addParam("transport", label)
        addParam("stop_code", code)
        addParam("error", error.toString())
    }
}
