/*
 * Builds a Service from the cursor's current row, finding each column by name so the projection's
 * column order doesn't matter; a missing column throws IllegalArgumentException.
 */
package mapping

import android.database.Cursor
import com.calrofen.interurbanos.data.model.Service

/**
 * Reads a row of StopsProvider's services URI (table ZSERVICE).
 */
object ServiceMapper {

    /**
     * The cursor must already be on a row, and it is neither moved nor closed here.
     */
    @JvmStatic
    fun fromCursor(cursor: Cursor): Service = Service(
        cursor.getInt(cursor.getColumnIndexOrThrow("Z_PK")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZSERVICENAME")),
        cursor.getInt(cursor.getColumnIndexOrThrow("ZSTYLE")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZSERVICEIDF")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZORIGIN")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZDESTINATION")),
        cursor.getString(cursor.getColumnIndexOrThrow("ZSCHEDULECODE")),
    )
}
