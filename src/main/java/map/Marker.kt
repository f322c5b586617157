package map

/**
 * Handle to a marker already on the map, identified by getId.
 */
interface Marker {

    fun showInfoWindow()

    fun setTitle(title: String?)

    val id: String
}
