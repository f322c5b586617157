/*
 * Error type that hands its Throwable cause on to ErrorWithParams.
 */
package com.calrofen.interurbanos.presentation.favorites.error

import com.calrofen.interurbanos.error.ErrorWithParams

class InsertFavoriteError(cause: Throwable) : ErrorWithParams(cause)
