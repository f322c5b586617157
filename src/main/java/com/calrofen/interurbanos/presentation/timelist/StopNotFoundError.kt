/*
 * Carries no cause; the stop code goes under "stop_code" as given, even when it is null.
 */
package com.calrofen.interurbanos.presentation.timelist

import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * A time list was opened for a stop code the stops database does not hold.
 */
class StopNotFoundError(code: String?) : ErrorWithParams() {
    init {
        addParam("stop_code", code)
    }
}
