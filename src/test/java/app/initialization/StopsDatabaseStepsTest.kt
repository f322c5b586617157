/*
 * Runs the stops database steps on Robolectric's files dir, then queries through the same
 * ContentResolver URIs and selections the app uses, so the shipped database and the provider are
 * checked together. The second test plants an older database file and checks that the update step
 * replaces it.
 */
package app.initialization

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.db.TractReader
import app.prefs.ConsentPrefs
import database.DatabaseContract
import database.StopContract
import database.StopDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import provider.DataContract.TractUris
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StopsDatabaseStepsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val resolver = context.contentResolver

    /**
     * Reads every row with read and closes the cursor; read must not return null, since a null
     * ends the sequence early.
     */
    private fun <T> Cursor.rows(read: (Cursor) -> T) = use { generateSequence { if (it.moveToNext()) read(it) else null }.toList() }

    @Test
    fun firstStartInstallsTheAssetAndTheProviderAnswersFromIt() {
        assertEquals(0, InstallStopsDatabaseStep(context, context.assets, context.filesDir.path).run().what)
        assertEquals(21, ConsentPrefs.getStopsDbVersion(context))

        // the stop search: a name and a style, as StopCursorLoader asks
        val trams = resolver.query(StopContract.Stops.URI, arrayOf("Z_PK as _id", "ZNAME", "ZCODSTOP", "ZLATITUDE",
            "ZLONGITUDE", "ZADDRESS", "ZSTYLE", "ZCODLINES"), "(lower(ZNAME) GLOB ?) AND (? =ZSTYLE)",
            arrayOf("*princes*", "5"), "ZNAME")!!.rows { StopDao.fromCursor(it).code }
        // Only the two style-5 stops whose lowercased name contains "princes" match, in ZNAME
        // order.
        assertEquals(listOf("9100201", "9100202"), trams)
        // Code 36232501 is also named Princes Street but was left out by the style-5 query; it is
        // found under styles 0, 1 and 2.
        assertEquals("Princes Street", StopDao(resolver).find("36232501", 0, 1, 2)?.name)

        // the line search, in natural order
        val services = resolver.query(DatabaseContract.ServicesTable.CONTENT_URI, null, "ZSERVICENAME LIKE ?", arrayOf("%25%"),
            "CASE WHEN ZSERVICENAME GLOB '[0-9]*' THEN CAST(ZSERVICENAME AS INT) ELSE ZSERVICENAME END;")!!
            .rows { it.getString(it.getColumnIndexOrThrow("ZSERVICENAME")) }
        // The CASE key turns "25" into the integer 25 and leaves "N25" and "X25" as text; SQLite
        // sorts integers before text, so 25 comes first and the other two follow alphabetically.
        assertEquals(listOf("25", "N25", "X25"), services)

        // the tram line's stops towards its origin, in order
        val tract = resolver.query(TractUris.CONTENT_URI, arrayOf("ZDIRECTION", "ZORDER", "ZCODSTOP", "ZNAME", "ZCODLINES"),
            "ZSERVICE.Z_PK = ? AND ZDIRECTION = ? ", arrayOf("5", "2"), "ZORDER")!!.rows { TractReader.fromCursor(it).stopName }
        assertEquals(listOf("West End", "Princes Street", "St Andrew Square"), tract)
    }

    @Test
    fun updateReplacesAnOlderDatabase() {
        val file = File(context.filesDir, "StopsDatabase.sqlite")
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE ZSTOP (Z_PK INTEGER PRIMARY KEY)")
            // An older file: ZSTOP with only Z_PK and user_version 20, with the prefs version also
            // set to 20.
            it.version = 20
        }
        ConsentPrefs.setStopsDbVersion(context, 20)

        assertEquals(0, UpdateStopsDatabaseStep(context, context.filesDir.path).run().what)

        assertEquals(21, ConsentPrefs.getStopsDbVersion(context))
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use {
            assertEquals(21, it.version)
            // The old table had no ZNAME column, so reading North Bridge shows that the file was
            // replaced, not just relabelled.
            assertEquals("North Bridge", it.rawQuery("SELECT ZNAME FROM ZSTOP WHERE Z_PK = 1", null).rows { c -> c.getString(0) }.single())
        }
    }
}
