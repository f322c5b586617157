/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.util;

public class Clock {

  /** A timer started now. */
  public Timer getTime() {
    return new Timer();
  }
}
