/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): only the members the app calls. The
 * stand-in never fetches, so a fetch interval changes nothing.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

  private FirebaseRemoteConfigSettings() {
  }

  public static class Builder {

    public Builder setMinimumFetchIntervalInSeconds(long seconds) {
      // This stub lets negative intervals through, while the SDK's Builder throws
      // IllegalArgumentException on them.
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings();
    }
  }
}
