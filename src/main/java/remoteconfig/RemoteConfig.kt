/*
 * Reads app settings from one RemoteConfigSource kept in the companion object, so every instance
 * sees the source set by initialize or setSource. initialize installs and refreshes a source only
 * when Play services are available. With no source, each getter returns a default.
 */
package remoteconfig

import android.content.Context
import android.text.TextUtils
import app.remoteconfig.RemoteConfigImpl
import play.services.PlayServicesHelper

class RemoteConfig {

    companion object {
        private var source: RemoteConfigSource? = null
        private var timelistNativeAdsKey = "timelist_native_ads"
        private var minVersionCodeKey = "min_version_code"
        private var mostPopularStopsKey = "most_popular_stops"
        private var notificationAppOpenAdsKey = "notification_app_open_ads_enabled"

        fun getSource() = source
        fun setSource(source: RemoteConfigSource?) {
            this.source = source
        }

        fun initialize(context: Context) {
            if (PlayServicesHelper.isAvailable(context)) {
                setSource(RemoteConfigImpl())
                getSource()?.refresh()
            }
        }
    }

    fun isNotificationAppOpenAdsEnabled(): Boolean {
        return getSource()?.getBoolean(notificationAppOpenAdsKey) ?: false
    }

    fun getMostPopularStops(): List<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        getSource()?.let {
            // Entries are "code:style" pairs separated by ';'
            TextUtils.split(it.getString(mostPopularStopsKey), "\\;").forEach {
                TextUtils.split(it, "\\:").let {
                    // Example: "A:1;B:2" gives [("A", 1), ("B", 2)]. Each entry needs a ':'
                    // followed by an integer.
                    val code = it[0]
                    val style = it[1].toInt()
                    list += Pair(code, style)
                }
            }
        }
        return list
    }

    fun getMinVersionCode(): Int {
        getSource()?.let {
            val versionCode = it.getLong(minVersionCodeKey)
            // A zero or negative value counts as unset, and the method returns 77.
            if (versionCode > 0) {
                return versionCode.toInt()
            }
        }
        return 77
    }

    fun getTransportConfig(transportName: String): TransportConfig {
        return getSource()?.let { source ->
            val adsEnabled = source.getBoolean("${transportName}_${timelistNativeAdsKey}")
            TransportConfig(adsEnabled)
        } ?: TransportConfig()
    }

}
