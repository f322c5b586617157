package app.db

import android.database.Cursor
import com.calrofen.interurbanos.data.model.Tract

/**
 * Reads a row of StopsProvider's tract URI (ZSTOP joined with ZTRACT and ZSERVICE).
 */
object TractReader {

    @JvmStatic
    fun fromCursor(cursor: Cursor): Tract = Tract(
        cursor.getString(cursor.getColumnIndexOrThrow("ZCODSTOP")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZCODLINES")),
    )
}
