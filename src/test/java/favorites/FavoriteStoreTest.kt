/*
 * Exercises the favourites storage against the app's content resolver under Robolectric. The
 * callback-style FavoriteStore covers adding, finding, reordering and deleting, and
 * ContentFavoritesStore covers direct calls. Callbacks answer from background work through the
 * main looper, so await() turns each callback into a return value by idling the looper until it
 * fires. Other tests check that an open cursor's observer hears each change and that the recent
 * lists keep only the newest entries. The last test checks that a database with the legacy table
 * is upgraded when the favourites are next read.
 */
package favorites

import android.database.ContentObserver
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.calrofen.interurbanos.data.database.favorites.ContentFavoritesStore
import com.calrofen.interurbanos.data.database.favorites.FavoritesContract
import com.calrofen.interurbanos.data.model.Favorite
import com.calrofen.interurbanos.data.model.FavoriteRoute
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import com.calrofen.interurbanos.data.model.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoriteStoreTest {

    private val context = RuntimeEnvironment.getApplication()
    private val store = FavoriteStore(context.contentResolver)

    /** Runs the main looper until the store's background work has answered. */
    private fun waitUntil(done: () -> Boolean) {
        // A five-second wall-clock bound; the final assert fails the test if the work has not
        // answered by then.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that background work has posted; the short sleep gives the
            // worker threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        assertTrue(done())
    }

    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        // The test instance itself marks "no answer yet", so a callback that delivers null is
        // still told apart from one that has not run.
        var result: Any? = this
        // The callback may run at once or later; either way the wait below ends once it has.
        call { result = it }
        waitUntil { result !== this }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Flattens each favourite to code|displayCode|name|style, so whole lists compare as strings in
     * the order loadFavorites returns.
     */
    private fun favorites() = await<List<Favorite>> { store.loadFavorites(it) }.map { "${it.code}|${it.displayCode}|${it.name}|${it.style}" }

    @Test
    fun addReorderAndDeleteFavorites() {
        // Both addFavorite and add insert a favourite, and the returned objects carry the ids used
        // below.
        val home = await<Favorite?> { cb -> store.addFavorite("6200", "62 00", "Home", 0) { cb(it) } }!!
        val tram = await<Favorite?> { cb -> store.add("36290113", "36290113", "Tram", 5, cb) }!!
        assertEquals(listOf("6200|62 00|Home|0", "36290113|36290113|Tram|5"), favorites())
        // Looks the tram favourite up by code and style and expects the id that add returned.
        assertEquals(tram.id, await<Favorite?> { store.findFavorite("36290113", 5, it) }!!.id)

        // Saving the list in a new order makes loadFavorites return that order.
        await<Unit> { cb -> store.updateFavorites(listOf(tram, home)) { cb(Unit) } }
        assertEquals(listOf("36290113|36290113|Tram|5", "6200|62 00|Home|0"), favorites())

        // deleteFavorite and removeFavorite each remove one favourite; after both, the list is
        // empty.
        await<Unit> { cb -> store.deleteFavorite(tram) { cb(Unit) } }
        await<Unit> { cb -> store.removeFavorite(home) { cb(Unit) } }
        assertEquals(emptyList<String>(), favorites())
    }

    @Test
    fun anOpenFavoritesCursorIsToldOfEachChange() {
        // The direct store writes through the same resolver, so its changes reach the observer on
        // the cursor below.
        val dao = ContentFavoritesStore(context.contentResolver)
        var changes = 0
        // The cursor stays open while the writes happen, so its observer is registered for all
        // three.
        context.contentResolver.query(FavoritesContract.FavoritesUri.uri, null, null, null, null)!!.use { cursor ->
            cursor.registerContentObserver(object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) { changes++ }
            })
            val id = dao.insertFavorite("6200", "62 00", "Home", 0)
            // Writing back the unchanged list still counts as one change.
            dao.updateFavorites(dao.favorites)
            dao.deleteFavorite(id)
            // Idles the main looper before the cursor closes, so pending notices arrive while the
            // observer is still registered.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One insert, one update and one delete make three notices.
        assertEquals(3, changes)
    }

    @Test
    fun recentHistoryKeepsTheNewestEntries() {
        val routes = ContentFavoritesStore(context.contentResolver)
        // Nine rounds with the newest added last, so each cap shows as the entries that remain at
        // the top.
        for (i in 1..9) {
            store.addStop(Stop("Stop $i", "1", "55.9", "-3.2", "S$i", 0))
            store.addScheduledJourney(FavoriteScheduledJourney("J$i", "From", "1", "T$i", "To", "1", 0))
            store.save(FavoriteRoute("R$i", "From", 0, "1", "T$i", "To", 0, "1"))
            // Each round waits until every list has the new entry first before adding the next
            // one.
            waitUntil {
                store.getRecentStops().firstOrNull()?.code == "S$i" &&
                    store.getLastVisitedScheduledJourneys().firstOrNull()?.originStopCode == "J$i" &&
                    routes.routes.firstOrNull()?.originStopCode == "R$i"
            }
            Thread.sleep(2)
        }
        // Recent stops keep five entries, newest first: 9 down to 5, with stops 1 to 4 dropped.
        assertEquals((9 downTo 5).map { "S$it" }, store.getRecentStops().map { it.code })
        // Journeys and routes keep eight entries each: 9 down to 2.
        assertEquals((9 downTo 2).map { "J$it" }, store.getLastVisitedScheduledJourneys().map { it.originStopCode })
        assertEquals((9 downTo 2).map { "R$it" }, routes.routes.map { it.originStopCode })
    }

    @Test
    fun upgradeFromLegacyTableKeepsFavorites() {
        // Creates the old database under the name the store opens, before any store call has
        // created it.
        context.openOrCreateDatabase("Personal", 0, null).use { db: SQLiteDatabase ->
            db.execSQL("CREATE TABLE favoritos(nombreFavorito text, codigo text)")
            // A doubled quote escapes one in SQL, so the second name keeps its apostrophe through
            // the upgrade.
            db.execSQL("INSERT INTO favoritos VALUES ('Casa', '6200'), ('O''Brien', '36290113')")
            // Version 26 marks the old layout, so the next open runs the upgrade.
            db.version = 26
        }
        // Each code becomes its own display code. The names and row order are kept, and the two
        // codes come out with styles 0 and 5.
        assertEquals(listOf("6200|6200|Casa|0", "36290113|36290113|O'Brien|5"), favorites())
        // The upgrade brings no recent stops with it.
        assertEquals(emptyList<Stop>(), store.getRecentStops())
    }
}
