/*
 * Feeds data messages and tokens straight into the messaging service built by Robolectric and
 * checks the results. These are the notifications recorded by the shadow NotificationManager, the
 * deep-link destination and arguments in each notification's pending intent, and values saved in
 * prefs and stores. The news-with-picture and token tests start the API server and stop it in
 * finally. The same finally step also clears the base URL system property, so no later test reads
 * it.
 */
package notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import app.prefs.ConsentPrefs
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.gms.push.InterUrbanosFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.ExpiryStore
import storage.UserCache
import stubserver.StubApiServer
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * create() runs the service's onCreate, and the same instance handles every call within a
     * test.
     */
    private val service = Robolectric.buildService(InterUrbanosFirebaseMessagingService::class.java).create().get()
    /**
     * The shadow records each notification posted to the system NotificationManager.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Where NavDeepLinkBuilder puts the destinations (the last is the target) and their arguments. */
    private val DEEP_LINK_IDS = "android-support-nav:controller:deepLinkIds"
    private val DEEP_LINK_ARGUMENTS = "android-support-nav:controller:deepLinkExtras"

    /** A data message as the messaging server hands it to the service. */
    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("push@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun aCardMessagePostsANotificationThatOpensTheCardScreenAndStoresTheExpiry() {
        // A message whose notification_type is "0" carries the expiry date.
        receive("notification_type" to "0", "message" to "Your card expires soon", "expired_date" to "2030-01-31")

        // getNotification(0) returns the notification posted with id 0.
        val posted = notifications.getNotification(0)
        assertEquals("Your card expires soon", posted.extras.getString("android.text"))
        // savedIntent is the Intent the PendingIntent was made from.
        val intent = shadowOf(posted.contentIntent).savedIntent
        // The last deep-link id is the screen a tap on the notification opens.
        assertEquals(R.id.cardScreen, intent.getIntArrayExtra(DEEP_LINK_IDS)!!.last())
        // The date string is parsed as a day in the default zone and must match what ExpiryStore
        // returns.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2030-01-31"), ExpiryStore(app).getExpiryDate())
    }

    @Test
    fun aNewsMessagePostsItsPictureAndOpensTheArticleAndCountsTheBadge() {
        val server = StubApiServer.startForApp()
        try {
            receive("notification_type" to "1", "title" to "Tram works", "message" to "No trams on Sunday",
                "url" to "https://example.org/news/42",
                "url_image" to System.getProperty(StubApiServer.BASE_URL_PROPERTY) + "images/news-42.png")
        } finally {
            stop(server)
        }

        // single() fails unless exactly one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("Tram works", posted.extras.getString("android.title"))
        // The picture is attached as the EXTRA_PICTURE bitmap, at the width of the image the
        // server returns.
        assertEquals(320, (posted.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))!!.width)
        val intent = shadowOf(posted.contentIntent).savedIntent
        // The arguments bundle sits beside the ids and carries the article's URL for the detail
        // screen.
        assertEquals(R.id.newsDetailScreen, intent.getIntArrayExtra(DEEP_LINK_IDS)!!.last())
        val arguments = intent.getBundleExtra(DEEP_LINK_ARGUMENTS)!!
        assertEquals("https://example.org/news/42", arguments.getString("RESOURCE_URL"))
        // The badge count goes up by one for the posted news message.
        assertEquals(1, ConsentPrefs.getNewsBadgeCount(app))
    }

    @Test
    fun aNewsMessageWithTheSettingOffPostsNothing() {
        // commit() writes synchronously, so the service reads the setting as off straight away.
        app.getSharedPreferences(ConsentPrefs.USER_SETTINGS, Context.MODE_PRIVATE).edit()
            .putBoolean(ConsentPrefs.NEWS_NOTIFICATIONS, false).commit()

        receive("notification_type" to "1", "title" to "Tram works", "message" to "No trams on Sunday",
            "url" to "https://example.org/news/42")

        assertTrue(notifications.allNotifications.isEmpty())
        // The badge stays at 0 when nothing is posted.
        assertEquals(0, ConsentPrefs.getNewsBadgeCount(app))
    }

    @Test
    fun aMessageOfATypeTheAppDoesNotKnowPostsNothing() {
        receive("notification_type" to "2", "message" to "A newer kind of message")
        // Neither an unknown number nor a value that is not a number posts anything.
        receive("notification_type" to "news", "message" to "Not a number")

        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenReachesTheServerOnce() {
        val server = StubApiServer.startForApp()
        try {
            newToken("token-1")
            // The server stores the token under the cached user id.
            assertEquals("token-1", server.tokenOf(UserCache(app).userId))

            // Sending the same token again must not produce another request.
            service.onNewToken("token-1")
            newToken("token-2")
            // Two requests in all, one for each distinct token.
            assertEquals(2, server.hits("/users"))
        } finally {
            stop(server)
        }
    }

    /** Hands the service a new token and idles the main looper, where the API client answers, until it is cached. */
    private fun newToken(token: String) {
        service.onNewToken(token)
        // A ten-second bound; check throws an IllegalStateException with this message once the
        // time is up.
        val end = System.currentTimeMillis() + 10_000
        // The cached token changes only after the registration has answered, so the loop ends once
        // the new token is stored.
        while (UserCache(app).pushToken != token) {
            check(System.currentTimeMillis() < end) { "the token was not registered" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun stop(server: StubApiServer) {
        server.stop()
        // Clears the base URL property so no later test reads it.
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
    }
}
