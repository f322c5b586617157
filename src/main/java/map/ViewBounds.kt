/*
 * Visible map rectangle described by its northeast and southwest corners.
 */
package map

interface ViewBounds {
    val northeast: LatLng

    val southwest: LatLng
}
