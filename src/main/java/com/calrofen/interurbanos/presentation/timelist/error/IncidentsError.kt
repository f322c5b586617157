/*
 * Carries no cause; the stop name, the stop code and the numeric error code, turned into a string,
 * become its three params.
 */
package com.calrofen.interurbanos.presentation.timelist.error

import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * The server answered a stop's incidents with an error body.
 */
class IncidentsError(stopName: String, stopCode: String, errorCode: Int) : ErrorWithParams() {
    init {
        addParam("stop_name", stopName)
        addParam("stop_code", stopCode)
        addParam("error", errorCode.toString())
    }
}
