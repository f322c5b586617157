package com.calrofen.interurbanos.data.database.stops;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calrofen.interurbanos.error.ErrorLogger;

import java.util.Arrays;

/**
 * Debug hooks of the stops database: logs each opened file and each query through ErrorLogger.
 */
public class DatabaseDebugHelper {

    public static final DatabaseDebugHelper logger = new DatabaseDebugHelper();

    private static final String TAG = "StopsDatabase";

    public void checkReadable(SQLiteDatabase db) {
        ErrorLogger.log(TAG, "opened for reading: " + db.getPath());
    }

    public void checkWritable(SQLiteDatabase db) {
        ErrorLogger.log(TAG, "opened for writing: " + db.getPath());
    }

    public void logQuery(String operation, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        ErrorLogger.log(TAG, operation + " " + uri + " where " + selection + " " + Arrays.toString(selectionArgs)
                + " order by " + sortOrder);
    }
}
