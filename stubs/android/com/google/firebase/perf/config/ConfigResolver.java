/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.config;

public class ConfigResolver {

  /** Perf's own defaults when no remote or manifest setting exists: 1% of sessions, at most 4 hours. */
  private static final double SESSIONS_SAMPLING_RATE = 0.01;
  private static final long SESSIONS_MAX_DURATION_MINUTES = 240;

  private static ConfigResolver instance;

  public static synchronized ConfigResolver getInstance() {
    if (instance == null) {
      instance = new ConfigResolver();
    }
    return instance;
  }

  /** No monitoring is done here. */
  public boolean isPerformanceMonitoringEnabled() {
    // This stub always answers false. The SDK answers true unless monitoring is turned off in the
    // manifest, in Remote Config or by the app.
    return false;
  }

  public double getSessionsSamplingRate() {
    return SESSIONS_SAMPLING_RATE;
  }

  public long getSessionsMaxDurationMinutes() {
    return SESSIONS_MAX_DURATION_MINUTES;
  }
}
