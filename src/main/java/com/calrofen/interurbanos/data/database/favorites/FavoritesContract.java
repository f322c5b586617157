/*
 * Defines the content URIs that ContentFavoritesStore and FavoritesProvider share: one base URI on
 * AUTHORITY, a path per table, and builders for single-row URIs.
 */
package com.calrofen.interurbanos.data.database.favorites;

import android.net.Uri;

public class FavoritesContract {

    /**
     * The store passes this to applyBatch and the provider registers its paths under it, so both
     * sides must use this constant.
     */
    public static final String AUTHORITY = "com.calrofen.edinburghbustimes.favorites";
    private static final Uri baseUri = Uri.parse("content://" + AUTHORITY);

    public static class FavoritesUri {
        public static final Uri uri = baseUri.buildUpon().appendPath("favorites").build();

        /**
         * Appends the id as the last path segment, so id 42 gives .../favorites/42, which
         * ContentUris.parseId reads back.
         */
        public static Uri buildIdUri(String id) {
            return uri.buildUpon().appendPath(id).build();
        }
    }

    public static class StopsUri {
        public static final Uri uri = baseUri.buildUpon().appendPath("last_visited_stops").build();

        public static Uri buildIdUri(String id) {
            return uri.buildUpon().appendPath(id).build();
        }
    }

    public static class RoutesUri {
        public static final Uri uri = baseUri.buildUpon().appendPath("last_visited_routes").build();

        public static Uri buildIdUri(String id) {
            return uri.buildUpon().appendPath(id).build();
        }
    }

    public static class ScheduledJourneysUri {
        public static final Uri uri = baseUri.buildUpon().appendPath("last_visited_scheduled_journeys").build();

        public static Uri buildIdUri(String id) {
            return uri.buildUpon().appendPath(id).build();
        }
    }

}
