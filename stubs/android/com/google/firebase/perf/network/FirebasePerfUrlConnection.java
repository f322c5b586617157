/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

  /** Returns the connection it is given (an URLConnection of the JDK), unmeasured. */
  public static Object instrument(Object connection) throws IOException {
    // Here the connection comes back unchanged, while the SDK returns its own instrumented wrapper
    // for HTTP and HTTPS connections.
    return connection;
  }
}
