package map

/**
 * Visible map area, given by its northeast and southwest corners.
 */
interface ViewBounds {
    fun getNortheast(): LatLng

    fun getSouthwest(): LatLng
}
