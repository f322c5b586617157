/*
 * Keeps the card, its format version and the expiry date in the private "cardStore"
 * SharedPreferences, written with apply so the disk write happens in the background. saveCard
 * writes all three in one edit, and a null subscription or end date writes null, which removes any
 * stored date. setExpiredDate replaces the date alone, and clear empties the file. Every read
 * decodes afresh: Gson for the card, org.json for the legacy code, SimpleDateFormat for the date.
 */
package storage

import android.content.Context
import com.calrofen.interurbanos.data.model.Card
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The transport card's stored state: the card (JSON, with its format version) and the expiry date
 * ("yyyy-MM-dd", as the card notification sends it and a saved card's subscription has it), which drives the
 * card badge of the bottom navigation.
 */
class ExpiryStore(context: Context) {

    private val prefs = context.getSharedPreferences("cardStore", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Keeps the card in the current format, and its subscription's end date for the badge. */
    fun saveCard(card: Card) = prefs.edit()
        .putString(CARD, gson.toJson(card))
        .putString(VERSION, Card.CARD_VERSION)
        .putString(EXPIRED_DATE, card.subscriptionContract?.chargeEndDate)
        .apply()

    /**
     * With no card stored the string is null and Gson returns null.
     */
    fun getCard(): Card? = gson.fromJson(prefs.getString(CARD, null), Card::class.java)

    /**
     * Counts a card in either format.
     */
    fun hasCard() = prefs.contains(CARD)

    /** The stored card's format version; null for a card kept before there were versions. */
    fun getVersion(): String? = prefs.getString(VERSION, null)

    /** The code of a card kept in the old format, a JSON object with the card's "code". */
    @Throws(JSONException::class)
    fun getLegacyCardCode(): String? = prefs.getString(CARD, null)?.let { JSONObject(it).getString(LEGACY_CODE) }

    fun clear() = prefs.edit().clear().apply()

    fun setExpiredDate(date: String?) = prefs.edit().putString(EXPIRED_DATE, date).apply()

    /** The stored expiry date, or null when none is stored or it can't be read. */
    fun getExpiryDate(): Date? {
        val date = prefs.getString(EXPIRED_DATE, null) ?: return null
        return try {
            // A new formatter on each call, in Locale.US, so parsing doesn't depend on the device
            // locale.
            SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    private companion object {
        const val EXPIRED_DATE = "expiredDate"
        const val CARD = "card"
        const val VERSION = "version"
        const val LEGACY_CODE = "code"
        const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
