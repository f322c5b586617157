/*
 * CONTENT_URI is StopContract's authority with the "/tract" path, the address to query for these
 * rows.
 */
package provider;

import android.net.Uri;

import database.StopContract;

/**
 * The tracts that StopsProvider serves: each stop of a service in its order and direction (ZSTOP joined
 * with ZTRACT and ZSERVICE).
 */
public class DataContract {

    public static class TractUris {
        public static final Uri CONTENT_URI = Uri.parse("content://" + StopContract.AUTHORITY + "/tract");
    }
}
