/*
 * Holds the content URI of the provider's "/services" path, built on StopContract.AUTHORITY.
 */
package database;

import android.net.Uri;

/**
 * The services (table ZSERVICE) that StopsProvider serves.
 */
public class DatabaseContract {

    public static class ServicesTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + StopContract.AUTHORITY + "/services");
    }
}
