package map

/**
 * Handle to a marker already on the map, carrying its data as the snippet.
 */
interface Marker {

    fun showInfoWindow()

    fun setSnippet(snippet: String?)

    val snippet: String
}
