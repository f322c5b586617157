/*
 * Holds whether native ads are enabled for a transport, with disabled as the default. Equality and
 * hash depend only on that flag, so equal configs hash alike.
 */
package remoteconfig

class TransportConfig(private val nativeAdsEnabled: Boolean = false) {

    fun isEnabled(): Boolean {
        return nativeAdsEnabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransportConfig) return false
        return nativeAdsEnabled == other.nativeAdsEnabled
    }

    override fun hashCode(): Int {
        return if (nativeAdsEnabled) 1 else 0
    }

    override fun toString(): String {
        return "RemoteTransportConfig(nativeAdsEnabled=$nativeAdsEnabled)"
    }
}
