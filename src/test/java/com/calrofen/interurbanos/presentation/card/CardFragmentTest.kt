/*
 * Exercises the card screen of a full MainActivity in Robolectric against a stub HTTP server.
 * Setup starts the server first and then the activity. Teardown stops the server and clears the
 * system property named by BASE_URL_PROPERTY. Each test picks the card tab, types a code and
 * presses save, then idles the main looper. Because network replies land later, it then polls with
 * waitFor until views or server hit counts reach the expected state.
 */
package com.calrofen.interurbanos.presentation.card

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.AppScreens
import com.calrofen.interurbanos.presentation.AppScreens.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.ExpiryStore
import stubserver.StubApiServer
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CardFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubApiServer
    private lateinit var activity: MainActivity

    /** A new install: no user is registered and no token is stored, so saving a card registers the push token first. */
    @Before
    fun start() {
        // The server is started before the activity so it is already listening when the activity's
        // first requests go out.
        server = StubApiServer.startForApp()
        activity = AppScreens.start()
    }

    @After
    fun stop() {
        server.stop()
        // Clearing the property keeps the next test from picking up this test's server address
        // after the server has stopped.
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
    }

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun select(itemId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = itemId
        // Idling the main looper runs the navigation queued by the selection, so the card screen's
        // views exist before findViewById looks for them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun enterCard(code: String) {
        activity.findViewById<EditText>(R.id.cardCodeInput).setText(code)
        view(R.id.saveCardButton).performClick()
        // Idling runs the work the click posts; replies from the server may still arrive later,
        // which is why tests then use waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSampleCardShowsItsStatusAndSetsTheBadgeDate() {
        select(R.id.nav_card)
        enterCard("1234567890123")
        waitFor { view(R.id.cardInfoView).visibility == View.VISIBLE }

        // The expected end date is today plus 20 days in ISO form, such as yyyy-MM-dd. It is used
        // both for the formatted card_valid_until text and for the stored expiry date.
        val end = LocalDate.now().plusDays(20).toString()
        assertEquals("1234567890123", (view(R.id.cardNumberText) as TextView).text.toString())
        assertEquals(app.getString(R.string.card_valid_until, end), (view(R.id.cardEndDateText) as TextView).text.toString())
        // The ISO string is parsed with the default time zone, so ExpiryStore must hold midnight
        // of that same day for the two Date values to be equal.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(end), ExpiryStore(app).getExpiryDate())
    }

    @Test
    fun aTwelveCharacterNumberShowsTheWrongLengthMessage() {
        select(R.id.nav_card)
        // Twelve digits is one fewer than the thirteen-digit code the first test accepts.
        enterCard("123456789012")

        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(R.string.error_wrong_card_code), message.text.toString())
        // Zero hits on /cards shows the length check rejects the code before any request is made.
        assertEquals(0, server.hits("/cards"))
    }

    @Test
    fun aStoredExpiredCardIsRefreshedOnOpening() {
        select(R.id.nav_card)
        enterCard("9876543210987")
        waitFor { view(R.id.cardInfoView).visibility == View.VISIBLE }

        // Leaving for favourites and returning reopens the card screen. The wait passes only when
        // /cards/current has been requested exactly once and the info view is shown again.
        select(R.id.favoritesScreen)
        select(R.id.nav_card)
        waitFor { server.hits("/cards/current") == 1 && view(R.id.cardInfoView).visibility == View.VISIBLE }
    }
}
