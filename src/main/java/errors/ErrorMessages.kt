/*
 * Picks a string resource for an API error body: errorCode 2 means an unknown card, and every
 * other code falls back to the generic loading error.
 */
package errors

import androidx.annotation.StringRes
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse

/** The message shown for an error the API answered with, by its errorCode. */
object ErrorMessages {

    private const val UNKNOWN_CARD = 2

    @JvmStatic
    @StringRes
    fun getMessageRes(errorResponse: ErrorResponse): Int = when (errorResponse.errorCode) {
        UNKNOWN_CARD -> R.string.error_card_not_found
        else -> R.string.error_loading_generic
    }
}
