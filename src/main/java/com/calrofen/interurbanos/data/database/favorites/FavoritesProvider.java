/*
 * Serves the four favorites tables from a SQLite database as a ContentProvider. onCreate opens the
 * helper and registers one path per table with a static URI matcher, and buildTableQuery turns the
 * matched code into a table name for query, insert, update and delete. Write methods turn on
 * foreign keys, run the SQL and notify observers of the URI. applyBatch wraps a list of operations
 * in one transaction under a lock, and insert answers with a per-table URI ending in the new row
 * id.
 */
package com.calrofen.interurbanos.data.database.favorites;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.data.favorites.FavoritesDatabaseHelper;

import java.util.ArrayList;

public class FavoritesProvider extends ContentProvider {

    private FavoritesDatabaseHelper dbHelper;

    /**
     * Filled in onCreate; codes 0, 100, 200 and 300 must stay in step with the switches in
     * buildTableQuery and insert.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Held only by applyBatch; single insert, update, delete and query calls do not take it.
     */
    private Object lock = new Object();

    /**
     * Carries the matched code along with the table name so insert can pick the URI builder for
     * the same table.
     */
    private class TableQuery {
        public String table;
        public int match;
        public String selection;
        public String[] selectionArgs;
    }

    /**
     * Only base table paths are registered, so a row URI such as .../favorites/42 matches nothing
     * and throws; single rows are reached through a selection instead.
     */
    private TableQuery buildTableQuery(Uri uri, String selection, String[] selectionArgs) {
        TableQuery tableQuery = new TableQuery();
        int match = uriMatcher.match(uri);
        String table;
        tableQuery.match = match;
        tableQuery.selection = selection;
        tableQuery.selectionArgs = selectionArgs;
        switch (match) {
            case 0:
                table = "favorites";
                break;
            case 100:
                table = "last_visited_stops";
                break;
            case 200:
                table = "last_visited_routes";
                break;
            case 300:
                table = "last_visited_scheduled_journeys";
                break;
            default:
                throw new IllegalArgumentException("Uri " + uri.toString() + " not found");
        }
        tableQuery.table = table;
        return tableQuery;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Set before beginTransaction, since SQLite ignores a change to foreign_keys while a
            // transaction is open.
            db.execSQL("PRAGMA foreign_keys=ON;"); // enable foreign key constraints
            db.beginTransaction();
            try {
                final int numOperations = operations.size();
                final ContentProviderResult[] results = new ContentProviderResult[numOperations];
                for (int i = 0; i < numOperations; i++) {
                    // Each operation receives the results so far, so later operations can
                    // back-reference earlier ones; applying it calls back into this provider's
                    // insert, update or delete.
                    results[i] = operations.get(i).apply(this, results, i);
                }
                // Reached only when every operation succeeded; if one throws, endTransaction in
                // finally rolls back all earlier operations of the batch.
                db.setTransactionSuccessful();
                return results;

            } finally {
                db.endTransaction();
            }

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableQuery tableQuery = buildTableQuery(uri, selection, selectionArgs);
        if (tableQuery.table == null) {
            throw new IllegalArgumentException("Unknown table for uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys=ON;");
        int count = db.delete(tableQuery.table, tableQuery.selection, tableQuery.selectionArgs);
        // Cursors from query registered this URI, so their observers learn of the delete.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TableQuery tableQuery = buildTableQuery(uri, null, null);
        if (tableQuery.table == null) {
            throw new IllegalArgumentException("Unknown table for uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys=ON;");
        // insertOrThrow throws on failure instead of returning -1, so a failing insert inside
        // applyBatch rolls back the whole batch.
        long id = db.insertOrThrow(tableQuery.table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The last segment of the returned URI is the new row id, which ContentFavoritesStore
        // parses with ContentUris.parseId.
        switch (tableQuery.match) {
            case 0:
                return FavoritesContract.FavoritesUri.buildIdUri(String.valueOf(id));
            case 100:
                return FavoritesContract.StopsUri.buildIdUri(String.valueOf(id));
            case 200:
                return FavoritesContract.RoutesUri.buildIdUri(String.valueOf(id));
            case 300:
                return FavoritesContract.ScheduledJourneysUri.buildIdUri(String.valueOf(id));
        }
        throw new IllegalArgumentException("Unknown table for uri: " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new FavoritesDatabaseHelper(getContext());
        uriMatcher.addURI(FavoritesContract.AUTHORITY, "favorites", 0);
        uriMatcher.addURI(FavoritesContract.AUTHORITY, "last_visited_stops", 100);
        uriMatcher.addURI(FavoritesContract.AUTHORITY, "last_visited_routes", 200);
        uriMatcher.addURI(FavoritesContract.AUTHORITY, "last_visited_scheduled_journeys", 300);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableQuery tableQuery = buildTableQuery(uri, selection, selectionArgs);
        if (tableQuery.table == null) {
            throw new IllegalArgumentException("Unknown table for uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableQuery.table, projection, tableQuery.selection, tableQuery.selectionArgs, null, null, sortOrder);
        // Ties the cursor to the table URI so the notifyChange calls in the write methods reach
        // its observers.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // selection and selectionArgs go straight to db.update instead of through tableQuery, with
        // the same effect.
        TableQuery tableQuery = buildTableQuery(uri, null, null);
        if (tableQuery.table == null) {
            throw new IllegalArgumentException("Unknown table for uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys=ON;");
        int count = db.update(tableQuery.table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
