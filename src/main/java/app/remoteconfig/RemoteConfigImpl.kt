package app.remoteconfig

import com.google.firebase.remoteconfig.a_2
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.config.remote.error.RemoteConfigError
import com.calrofen.interurbanos.error.ErrorLogger
import k7.l_2
import remoteconfig.RemoteConfigSource

class RemoteConfigImpl : RemoteConfigSource {

  /**
   * Builds the shared instance only once; later calls do nothing because it lives in the companion
   * object.
   */
  override fun refresh() {
    if (firebaseRemoteConfig == null) {
      firebaseRemoteConfig = a_2.m()
      val configSettings = l_2.b_2()
          .e(3600)
          .c()
      firebaseRemoteConfig!!.x(configSettings)
      firebaseRemoteConfig!!.y(R.xml.remote_config_defaults)
      firebaseRemoteConfig!!.i()
    }
  }

  /**
   * Any failure, including refresh() never having run, is reported and falls back to false.
   */
  override fun getBoolean(key: String): Boolean {
    try {
      return firebaseRemoteConfig!!.k(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    return false
  }

  override fun getLong(key: String): Long {
    try {
      return firebaseRemoteConfig!!.o(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    // Same fallback rule: 0 here, the empty string for getString.
    return 0
  }

  override fun getString(key: String): String {
    try {
      return firebaseRemoteConfig!!.p(key)
    } catch (e: Exception) {
      ErrorLogger.report(RemoteConfigError())
    }

    return ""
  }

  companion object {

    /**
     * Shared by every instance, so all readers see one configuration.
     */
    private var firebaseRemoteConfig: a_2? = null
  }
}
