/*
 * Serves values from Firebase Remote Config through RemoteConfigSource. refresh() creates the
 * shared instance once, sets a one-hour minimum fetch interval and in-app defaults, then starts a
 * fetch-and-activate. Each getter reads from that instance. If the read throws, the getter reports
 * a RemoteConfigError and returns false, 0 or an empty string.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.config.remote.error.RemoteConfigError
import com.calrofen.interurbanos.error.ErrorLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import remoteconfig.RemoteConfigSource

class RemoteConfigImpl : RemoteConfigSource {

  override fun refresh() {
    // Only the first call configures and fetches; later calls return at once.
    if (firebaseRemoteConfig == null) {
      firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
      val configSettings = FirebaseRemoteConfigSettings.Builder()
          .setMinimumFetchIntervalInSeconds(3600)
          .build()
      firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
      firebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
      // The returned tasks are not awaited, so refresh() returns before activation finishes.
      firebaseRemoteConfig!!.fetchAndActivate()
    }
  }

  override fun getBoolean(key: String): Boolean {
    try {
      // Before refresh() has run, the instance is null and !! throws, which leads to the
      // report-and-fallback path below.
      return firebaseRemoteConfig!!.getBoolean(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    return false
  }

  override fun getLong(key: String): Long {
    try {
      return firebaseRemoteConfig!!.getLong(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    return 0
  }

  override fun getString(key: String): String {
    try {
      return firebaseRemoteConfig!!.getString(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    return ""
  }

  companion object {

    /**
     * Kept in the companion object so every RemoteConfigImpl shares one configured instance.
     */
    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null
  }
}
