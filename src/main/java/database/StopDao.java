/*
 * Queries StopsProvider through a ContentResolver and maps its rows to Stop objects. Every code
 * lookup ends in find, which builds a parameterised selection on ZCODSTOP and optional ZSTYLE
 * values, queries the plain stops URI and reads only the first row through fromCursor. The cursor
 * is closed before find returns, whether or not a row matched.
 */
package database;

import android.content.ContentResolver;
import android.database.Cursor;

import com.calrofen.interurbanos.data.model.Stop;

/**
 * Reads stops from StopsProvider. Callers look a stop up by its code under several names (find,
 * getStop, findStop, createSuggestion) and read a cursor row under two (fromCursor,
 * createStopFromCursor); each pair is one operation.
 */
public class StopDao {

    private final ContentResolver contentResolver;

    public StopDao(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Reads the cursor's current row, which must hold ZNAME, ZCODLINES, ZLATITUDE, ZLONGITUDE,
     * ZCODSTOP and ZSTYLE.
     */
    public static Stop fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. Latitude
        // and longitude are read as strings.
        return new Stop(
                cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")),
                cursor.getString(cursor.getColumnIndexOrThrow("ZCODLINES")),
                cursor.getString(cursor.getColumnIndexOrThrow("ZLATITUDE")),
                cursor.getString(cursor.getColumnIndexOrThrow("ZLONGITUDE")),
                cursor.getString(cursor.getColumnIndexOrThrow("ZCODSTOP")),
                cursor.getInt(cursor.getColumnIndexOrThrow("ZSTYLE")));
    }

    public static Stop createStopFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * The stop with this code in one of the styles (any style when none is given), or null when
     * there is none.
     */
    public Stop find(String code, int... styles) {
        if (code == null) {
            return null;
        }
        // Example: code "123" with styles 1 and 4 gives "ZCODSTOP = ? AND ZSTYLE IN (?, ?)" with
        // args "123", "1", "4"; with no styles only the code clause remains.
        StringBuilder selection = new StringBuilder("ZCODSTOP = ?");
        // One slot for the code plus one per style, bound as strings so the values never enter the
        // SQL text.
        String[] selectionArgs = new String[styles.length + 1];
        selectionArgs[0] = code;
        for (int i = 0; i < styles.length; i++) {
            selection.append(i == 0 ? " AND ZSTYLE IN (?" : ", ?");
            selectionArgs[i + 1] = String.valueOf(styles[i]);
        }
        if (styles.length > 0) {
            selection.append(")");
        }

        Cursor cursor = contentResolver.query(StopContract.Stops.CONTENT_URI, null, selection.toString(),
                selectionArgs, null);
        // ContentResolver.query can return null, which is treated the same as no match.
        if (cursor == null) {
            return null;
        }
        try {
            // When several stops share the code and styles, the first row the provider returns is
            // used; no sort order is asked for.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public Stop getStop(String code, int... styles) {
        return find(code, styles);
    }

    public Stop findStop(String code, int... styles) {
        return find(code, styles);
    }

    /**
     * A single style, so the selection is always the code plus one ZSTYLE value.
     */
    public Stop createSuggestion(String code, int style) {
        return find(code, style);
    }
}
