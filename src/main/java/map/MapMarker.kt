/*
 * Immutable description of a marker to place on a map: title, snippet, position and icon. It is
 * handed to MapView2.addMarker, which returns the live Marker.
 */
package map

class MapMarker(private val title: String, private val snippet: String, private val latitude: Double, private val longitude: Double, private val icon: Int) {

    fun getIcon(): Int {
        return icon
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun getSnippet(): String {
        return snippet
    }

    fun getTitle(): String {
        return title
    }
}
