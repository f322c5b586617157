/*
 * Stores the user's favorites and the recent stop, route and scheduled-journey history through a
 * ContentResolver, addressing each table by a FavoritesContract URI so that FavoritesProvider does
 * the SQL. Reads query a table, walk the cursor and map each row to a model object through the
 * private FromCursor helpers, whose column names match the values the insert methods write. Each
 * history insert first trims its table to a fixed size, then sends one insert as a batch and
 * parses the new row id from the returned URI. Favorites keep a user_order column that
 * insertFavorite appends to and updateFavorites rewrites from list positions.
 */
package com.calrofen.interurbanos.data.database.favorites;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import app.data.favorites.FavoritesDao;

import com.calrofen.interurbanos.data.model.Favorite;
import com.calrofen.interurbanos.data.model.FavoriteRoute;
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney;
import com.calrofen.interurbanos.data.model.Stop;

import java.util.ArrayList;
import java.util.List;

public class ContentFavoritesStore implements FavoritesDao {

    /**
     * The only state held; every call reads the current table contents afresh through it.
     */
    private final ContentResolver resolver;

    public ContentFavoritesStore(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Reads the current row only, so the cursor must already sit on a row and include id, code,
     * display_code, name and style; getFavorites and findFavorite provide this by querying with a
     * null projection, which returns all columns.
     */
    private Favorite favoriteFromCursor(Cursor cursor) {
        return new Favorite(cursor.getLong(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("display_code")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getInt(cursor.getColumnIndex("style")));
    }

    /**
     * Returns an empty list when the cursor has no rows.
     */
    private List<Favorite> favoritesFromCursor(Cursor cursor) {
        List<Favorite> favorites = new ArrayList<>();
        // A false moveToFirst means no rows and gives the empty list; otherwise the do-while maps
        // the current row before each moveToNext advances.
        if (cursor.moveToFirst()) {
            do
                favorites.add(favoriteFromCursor(cursor));
            while (cursor.moveToNext());
        }

        return favorites;
    }

    private Stop stopFromCursor(Cursor cursor) {
        // Latitude and longitude are read as strings, the same form insertStop stores from the
        // Stop getters.
        return new Stop(cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("lines")),
                cursor.getString(cursor.getColumnIndex("latitude")),
                cursor.getString(cursor.getColumnIndex("longitude")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getInt(cursor.getColumnIndex("style")));
    }

    /**
     * Routes keep a separate style for origin and destination, while scheduled journeys store one
     * style for the whole journey.
     */
    private FavoriteRoute routeFromCursor(Cursor cursor) {
        return new FavoriteRoute(
                cursor.getString(cursor.getColumnIndex("origin_stop_code")),
                cursor.getString(cursor.getColumnIndex("origin_stop_name")),
                cursor.getInt(cursor.getColumnIndex("origin_stop_style")),
                cursor.getString(cursor.getColumnIndex("origin_stop_service")),
                cursor.getString(cursor.getColumnIndex("destination_stop_code")),
                cursor.getString(cursor.getColumnIndex("destination_stop_name")),
                cursor.getInt(cursor.getColumnIndex("destination_stop_style")),
                cursor.getString(cursor.getColumnIndex("destination_stop_service")));
    }

    private FavoriteScheduledJourney scheduledJourneyFromCursor(Cursor cursor) {
        return new FavoriteScheduledJourney(
                cursor.getString(cursor.getColumnIndex("origin_stop_code")),
                cursor.getString(cursor.getColumnIndex("origin_stop_name")),
                cursor.getString(cursor.getColumnIndex("origin_stop_service")),
                cursor.getString(cursor.getColumnIndex("destination_stop_code")),
                cursor.getString(cursor.getColumnIndex("destination_stop_name")),
                cursor.getString(cursor.getColumnIndex("destination_stop_service")),
                cursor.getInt(cursor.getColumnIndex("style")));
    }

    @Override
    public int deleteFavorite(long id) {
        // Returns the number of rows the provider deleted, 0 when no favorite has that id; the id
        // is a bound argument, not spliced into the selection.
        return resolver.delete(FavoritesContract.FavoritesUri.uri, "id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public long insertScheduledJourney(FavoriteScheduledJourney scheduledJourney) throws RemoteException, OperationApplicationException {
        Uri uri = FavoritesContract.ScheduledJourneysUri.uri;
        // Only the rowid is fetched, aliased to id, ordered by date ascending, so the first row is
        // the oldest entry.
        Cursor cursor = resolver.query(uri, new String[]{"rowid AS id"}, null, null, "date");
        try {
            // Keep at most 8 entries: drop the oldest one before inserting
            if (cursor.getCount() >= 8) {
                cursor.moveToFirst();
                int lowestId = cursor.getInt(cursor.getColumnIndex("id"));
                // With 8 rows present the oldest goes and the insert below brings the count back
                // to 8.
                resolver.delete(uri, "rowid=?", new String[]{String.valueOf(lowestId)});
            }
        } finally {
            cursor.close();
        }

        // One-operation batch: the provider returns its insert URI ending in the new row id, so
        // .../last_visited_scheduled_journeys/17 parses to 17.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("origin_stop_code", scheduledJourney.getOriginStopCode());
        builder.withValue("origin_stop_name", scheduledJourney.getOriginStopName());
        builder.withValue("origin_stop_service", scheduledJourney.getOriginStopService());
        builder.withValue("destination_stop_code", scheduledJourney.getDestinationStopCode());
        builder.withValue("destination_stop_name", scheduledJourney.getDestinationStopName());
        builder.withValue("destination_stop_service", scheduledJourney.getDestinationStopService());
        builder.withValue("style", scheduledJourney.getStyle());
        // This timestamp drives both the pruning above on the next insert and the newest-first
        // order of getScheduledJourneys.
        builder.withValue("date", System.currentTimeMillis());
        operations.add(builder.build());

        ContentProviderResult[] results = resolver.applyBatch(FavoritesContract.AUTHORITY, operations);

        return ContentUris.parseId(results[0].uri);
    }

    @Override
    public long insertRoute(FavoriteRoute favoriteRoute) throws RemoteException, OperationApplicationException {
        Uri uri = FavoritesContract.RoutesUri.uri;
        Cursor cursor = resolver.query(uri, new String[]{"rowid AS id"}, null, null, "date");
        try {
            // Keep at most 8 entries: drop the oldest one before inserting
            if (cursor.getCount() >= 8) {
                cursor.moveToFirst();
                int lowestId = cursor.getInt(cursor.getColumnIndex("id"));
                // Same pruning as insertScheduledJourney, applied to the routes table and its date
                // column.
                resolver.delete(uri, "rowid=?", new String[]{String.valueOf(lowestId)});
            }
        } finally {
            cursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("origin_stop_code", favoriteRoute.getOriginStopCode());
        builder.withValue("origin_stop_name", favoriteRoute.getOriginStopName());
        builder.withValue("origin_stop_style", favoriteRoute.getOriginStopStyle());
        builder.withValue("origin_stop_service", favoriteRoute.getOriginStopService());
        builder.withValue("destination_stop_code", favoriteRoute.getDestinationStopCode());
        builder.withValue("destination_stop_name", favoriteRoute.getDestinationStopName());
        builder.withValue("destination_stop_style", favoriteRoute.getDestinationStopStyle());
        builder.withValue("destination_stop_service", favoriteRoute.getDestinationStopService());
        // Used by getRoutes for newest-first order and by the next insertRoute to find the oldest
        // row.
        builder.withValue("date", System.currentTimeMillis());
        operations.add(builder.build());

        ContentProviderResult[] results = resolver.applyBatch(FavoritesContract.AUTHORITY, operations);

        return ContentUris.parseId(results[0].uri);
    }

    @Override
    public void updateFavorites(List<Favorite> favorites) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < favorites.size(); i++) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(FavoritesContract.FavoritesUri.uri);
            builder.withSelection("id = ?", new String[]{String.valueOf(favorites.get(i).getId())});
            // Each favorite's list position becomes its user_order: a list holding ids 7, 3, 9
            // gives 7 order 0, 3 order 1 and 9 order 2.
            builder.withValue("user_order", i);
            operations.add(builder.build());
        }

        // The provider runs the whole batch in one transaction, so the new order is written wholly
        // or not at all; ids missing from the list keep their old user_order, and an empty list
        // changes nothing.
        resolver.applyBatch(FavoritesContract.AUTHORITY, operations);
    }

    @Override
    public long insertFavorite(String code, String displayCode, String name, int style) throws RemoteException, OperationApplicationException {

        // Find the highest order
        Uri uri = FavoritesContract.FavoritesUri.uri;
        // One past the highest user_order becomes the new row's, placing it last. With orders 0
        // and 2 present (1 was deleted), the new row gets 3; an empty table gives 0.
        Cursor cursor = resolver.query(uri, null, null, null, "user_order");
        int nextOrder;
        try {
            nextOrder = cursor.moveToLast() ? cursor.getInt(cursor.getColumnIndex("user_order")) + 1 : 0;
        } finally {
            cursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("code", code);
        builder.withValue("display_code", displayCode);
        builder.withValue("name", name);
        builder.withValue("style", style);
        builder.withValue("user_order", nextOrder);
        operations.add(builder.build());

        // Returns the new favorite's row id parsed from the insert URI the provider builds.
        ContentProviderResult[] results = resolver.applyBatch(FavoritesContract.AUTHORITY, operations);
        return ContentUris.parseId(results[0].uri);
    }

    @Override
    public List<Favorite> getFavorites() {
        Uri uri = FavoritesContract.FavoritesUri.uri;
        // Ascending user_order, the order updateFavorites writes and insertFavorite extends.
        Cursor cursor = resolver.query(uri, null, null, null, "user_order");
        try {
            return favoritesFromCursor(cursor);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public List<Stop> getStops() {
        Uri uri = FavoritesContract.StopsUri.uri;
        // Newest first. Like getFavorites, this returns an empty list when there are no rows.
        Cursor cursor = resolver.query(uri, null, null, null, "date DESC");
        List<Stop> result = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do
                        result.add(stopFromCursor(cursor));
                    while (cursor.moveToNext());
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    @Override
    public List<FavoriteScheduledJourney> getScheduledJourneys() {
        Uri uri = FavoritesContract.ScheduledJourneysUri.uri;
        // Newest first by the date set in insertScheduledJourney; a null cursor gives an empty
        // list.
        Cursor cursor = resolver.query(uri, null, null, null, "date DESC");
        List<FavoriteScheduledJourney> result = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do
                        result.add(scheduledJourneyFromCursor(cursor));
                    while (cursor.moveToNext());
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    @Override
    public long insertStop(Stop stop) throws RemoteException, OperationApplicationException {
        Uri uri = FavoritesContract.StopsUri.uri;
        // All columns are fetched in ascending date order, so the first row is the oldest stop.
        Cursor cursor = resolver.query(uri, null, null, null, "date");
        try {
            // Keep at most 5 stops: drop the oldest one before inserting
            if (cursor.getCount() >= 5) {
                cursor.moveToFirst();
                String code = cursor.getString(cursor.getColumnIndex("code"));
                // Deletes by code, so every row sharing the oldest stop's code goes: with 5 rows
                // where two share that code, 3 remain before the insert.
                resolver.delete(uri, "code=?", new String[]{code});
            }
        } finally {
            cursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("code", stop.getCode());
        builder.withValue("style", stop.getStyle());
        builder.withValue("name", stop.getName());
        builder.withValue("lines", stop.getLines());
        builder.withValue("latitude", stop.getLatitude());
        builder.withValue("longitude", stop.getLongitude());
        // Sets the order for getStops and the oldest-first pruning of the next insertStop.
        builder.withValue("date", System.currentTimeMillis());
        operations.add(builder.build());

        ContentProviderResult[] results = resolver.applyBatch(FavoritesContract.AUTHORITY, operations);

        return ContentUris.parseId(results[0].uri);
    }

    @Override
    public Favorite findFavorite(String code, int style) {
        Uri uri = FavoritesContract.FavoritesUri.uri;
        // style is bound as text; the first matching row is returned, or null when nothing matches
        // or the query returns no cursor.
        Cursor cursor = resolver.query(uri, null, "code=? AND style=?", new String[]{code, String.valueOf(style)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return favoriteFromCursor(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<FavoriteRoute> getRoutes() {
        Uri uri = FavoritesContract.RoutesUri.uri;
        // Newest first by the date set in insertRoute; a null cursor gives an empty list.
        Cursor cursor = resolver.query(uri, null, null, null, "date DESC");
        List<FavoriteRoute> result = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do
                        result.add(routeFromCursor(cursor));
                    while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }
}
