/*
 * Exposes the stops database read-only through a content provider. A URI is matched to a code,
 * buildQueryInfo turns that code into a table or join plus an optional grouping, and query runs it
 * on a readable database from StopsDatabaseHelper. Insert, delete and update all throw, so callers
 * can only read.
 */
package com.calrofen.interurbanos.data.database.stops;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StopsProvider extends ContentProvider {

    private class QueryInfo {

        public String table;
        public int match;
        public String selection;
        public String[] selectionArgs;
        public String groupBy;
    }

    private StopsDatabaseHelper dbHelper;

    /**
     * Shared by all instances, and its routes are only registered in onCreate, so matching works
     * only after onCreate has run.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        dbHelper = new StopsDatabaseHelper(getContext());

        // Codes 0, 1, 3, 4 and 6 are the values buildQueryInfo switches on; a new path needs a
        // case there, or it is rejected as not found.
        URI_MATCHER.addURI("com.calrofen.edinburghbustimes.provider", "stops", 0);
        URI_MATCHER.addURI("com.calrofen.edinburghbustimes.provider", "stops.groupbyname", 3);
        URI_MATCHER.addURI("com.calrofen.edinburghbustimes.provider", "timetables", 1);
        URI_MATCHER.addURI("com.calrofen.edinburghbustimes.provider", "services", 4);
        URI_MATCHER.addURI("com.calrofen.edinburghbustimes.provider", "tract", 6);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A URI that matches no route throws inside buildQueryInfo, before any database is opened.
        QueryInfo queryInfo = buildQueryInfo(uri, selection, selectionArgs);

        if (queryInfo.table == null) {
            throw new IllegalArgumentException("Unknown table for uri: " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        DatabaseDebugHelper.logger.logQuery("query", uri, selection, selectionArgs, null);

        // Query

        Cursor cursor = db.query(queryInfo.table, projection, queryInfo.selection, queryInfo.selectionArgs, queryInfo.groupBy, null, sortOrder);
        // Registers the URI on the cursor, so its observers are told when a change for this URI is
        // reported through the content resolver.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        throw new IllegalStateException("Cannot insert into this database");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        throw new IllegalStateException("Cannot delete from this database");

    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        throw new IllegalStateException("Cannot update into this database");
    }

    private QueryInfo buildQueryInfo(Uri uri, String selection, String[] selectionArgs) {

        QueryInfo queryInfo = new QueryInfo();
        queryInfo.match = URI_MATCHER.match(uri);
        queryInfo.selection = selection;
        queryInfo.selectionArgs = selectionArgs;

        switch (queryInfo.match) {
            case 0: // stops
                queryInfo.table = "ZSTOP";
                break;
            case 1: // timetables
                queryInfo.table = "ZSERVICE";
                break;
            case 3: // stops grouped by name
                queryInfo.table = "ZSTOP";
                break;
            case 4: // services
                queryInfo.table = "ZSERVICE";
                break;
            case 6: // tract: stops joined with their services
                // Joins each stop to its services through ZTRACT, so a stop served by three
                // services yields three rows.
                queryInfo.table = "ZSTOP INNER JOIN ZTRACT ON " + qualify("ZSTOP", "Z_PK") + "=" + qualify("ZTRACT", "ZSTOPID") +
                        " INNER JOIN ZSERVICE ON " + qualify("ZTRACT", "ZSERVICEID") + "=" + qualify("ZSERVICE", "Z_PK");
                break;
            default:
                throw new IllegalArgumentException("Uri " + uri.toString() + " not found");
        }

        // Only the grouped stops route sets groupBy. For example, two ZSTOP rows with the same
        // ZNAME and ZSTYLE come back as one row. Every other route leaves it null, which means no
        // grouping.
        if (queryInfo.match == 3) {
            queryInfo.groupBy = "ZNAME,ZSTYLE";
        }

        return queryInfo;
    }

    private String qualify(final String table, final String column) {
        return table + "." + column;
    }
}
