package com.calrofen.interurbanos.data.database.stops;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

/**
 * Debug hooks of the stops database: logs each opened file and each query at debug level.
 */
public class DatabaseDebugHelper {

    public static final DatabaseDebugHelper logger = new DatabaseDebugHelper();

    private static final String TAG = "StopsDatabase";

    public void checkReadable(SQLiteDatabase db) {
        Log.d(TAG, "opened for reading: " + db.getPath());
    }

    public void checkWritable(SQLiteDatabase db) {
        if (db.isReadOnly()) {
            Log.w(TAG, "opened read-only although asked for writing: " + db.getPath());
        }
    }

    public void logQuery(String operation, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        Log.d(TAG, operation + " " + uri + " where " + selection + " " + Arrays.toString(selectionArgs)
                + " order by " + sortOrder);
    }
}
