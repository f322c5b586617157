/*
 * Sends log lines and error reports to every ErrorReporter in a static list. init fills the list
 * through ErrorProviderRegistry and, when the cache holds a user id, gives that id to each
 * reporter. The list starts empty, so log and report do nothing until init has run.
 */
package com.calrofen.interurbanos.error;

import android.content.Context;

import storage.UserCache;

import java.util.ArrayList;

public class ErrorLogger {

    private static ArrayList<ErrorReporter> reporters = new ArrayList<>();

    public static void init(Context context) {
        ErrorProviderRegistry errorProviderRegistry = new ErrorProviderRegistry();
        errorProviderRegistry.registerProviders(context, reporters);

        UserCache userCache = new UserCache(context);
        if (userCache.getUserId() != null) {
            for (ErrorReporter provider : reporters) {
                provider.setUserId(userCache.getUserId());
            }
        }
    }

    public static void log(String category, String message) {
        for (ErrorReporter provider : reporters) {
            provider.log(category, message);
        }
    }

    public static void report(ErrorWithParams error) {
        for (ErrorReporter provider : reporters) {
            provider.report(error);
        }
    }

}
