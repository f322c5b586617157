/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A session as Perf sends it: its id and its verbosities. */
public class PerfSession {

  /**
   * This stub has no getters for these fields, unlike the SDK's generated message, which has
   * getSessionId and getSessionVerbosityList.
   */
  private final String sessionId;
  private final List<SessionVerbosity> sessionVerbosity;

  private PerfSession(Builder builder) {
    sessionId = builder.sessionId;
    sessionVerbosity = Collections.unmodifiableList(new ArrayList<>(builder.sessionVerbosity));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private String sessionId;
    private final List<SessionVerbosity> sessionVerbosity = new ArrayList<>();

    public Builder setSessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder addSessionVerbosity(SessionVerbosity verbosity) {
      sessionVerbosity.add(verbosity);
      return this;
    }

    public PerfSession build() {
      return new PerfSession(this);
    }
  }
}
