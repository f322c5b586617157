package storage

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The transport card's stored state; the expiry date ("yyyy-MM-dd", as the card notification sends it) drives
 * the card badge of the bottom navigation.
 */
class ExpiryStore(context: Context) {

    private val prefs = context.getSharedPreferences("cardStore", Context.MODE_PRIVATE)

    fun setExpiredDate(date: String?) = prefs.edit().putString(EXPIRED_DATE, date).apply()

    /** The stored expiry date, or null when none is stored or it can't be read. */
    fun getExpiryDate(): Date? {
        val date = prefs.getString(EXPIRED_DATE, null) ?: return null
        return try {
            SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    private companion object {
        const val EXPIRED_DATE = "expiredDate"
        const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
