package com.calrofen.interurbanos.presentation.map.error

import com.calrofen.interurbanos.error.ErrorWithParams

/**
 * A stop on the map whose JSON could not be written or read back.
 */
class MapError(cause: Throwable) : ErrorWithParams(cause)
