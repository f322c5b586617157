/*
 * Its ServicesTable URI uses the "/timetables" path under StopContract.AUTHORITY, where
 * DatabaseContract's uses "/services".
 */
package database;

import android.net.Uri;

/**
 * The services that rail-based styles search: StopsProvider's other path over ZSERVICE.
 */
public class FilteredDatabaseContract {

    public static class ServicesTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + StopContract.AUTHORITY + "/timetables");
    }
}
