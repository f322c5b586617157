/*
 * Opens the stops SQLite file kept in the app's files directory. Every database it returns,
 * readable or writable, is first passed to a debug check. Its create and upgrade callbacks only
 * log, so no table is built or changed here.
 */
package com.calrofen.interurbanos.data.database.stops;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrofen.interurbanos.error.ErrorLogger;

import java.io.File;

public class StopsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open call onUpgrade with the old and new values.
     */
    private static final int VERSION = 21;
    private static final String DATABASE = "StopsDatabase.sqlite";

    public StopsDatabaseHelper(Context context) {
        // Passing a full path makes SQLiteOpenHelper open that file rather than one under the
        // default databases folder.
        super(context, context.getFilesDir() + File.separator + DATABASE, null, VERSION);

        ErrorLogger.log("StopsDatabase", "Instantiating Database Helper on: " + context.getFilesDir() + File.separator + DATABASE);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();

        DatabaseDebugHelper.logger.checkReadable(db);
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        DatabaseDebugHelper.logger.checkWritable(db);
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ErrorLogger.log("StopsDatabase", "onCreate() called");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ErrorLogger.log("StopsDatabase", "onUpgrade() called oldVersion: " + oldVersion + " newVersion: " + newVersion);
    }
}
