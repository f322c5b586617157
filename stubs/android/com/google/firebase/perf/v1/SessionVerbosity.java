/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.v1;

public enum SessionVerbosity {
  /**
   * The SDK's enum also has SESSION_VERBOSITY_NONE, numbered 0, ahead of this constant.
   */
  GAUGES_AND_SYSTEM_EVENTS
}
