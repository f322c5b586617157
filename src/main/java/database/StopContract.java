/*
 * Builds the stop content URIs from the one authority string that the other contracts share as
 * well. The autocomplete names are aliases: one is the plain stops URI and the other the grouped
 * one.
 */
package database;

import android.net.Uri;

/**
 * URIs of the stops that StopsProvider serves. Rail-based styles read the stops grouped by name and
 * style, where a stop's platforms in both directions make one row.
 */
public class StopContract {

    /**
     * Must match the authority StopsProvider is registered under, or resolver queries on these
     * URIs find no provider.
     */
    public static final String AUTHORITY = "com.calrofen.edinburghbustimes.provider";

    public static class Stops {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/stops");
        /**
         * The same Uri object as CONTENT_URI.
         */
        public static final Uri URI = CONTENT_URI;
        public static final Uri FILTERED_URI = Uri.parse("content://" + AUTHORITY + "/stops.groupbyname");
    }

    public static class StopAutocompleteTable {
        public static final Uri CONTENT_URI_ALL_EDINBURGH = Stops.CONTENT_URI;
        public static final Uri CONTENT_URI_ALL_UK = Stops.FILTERED_URI;
    }
}
