/*
 * Key-value lookups for remote settings, with refresh to reload them.
 */
package remoteconfig

interface RemoteConfigSource {
    fun refresh()
    fun getBoolean(key: String): Boolean
    fun getLong(key: String): Long
    fun getString(key: String): String
}
