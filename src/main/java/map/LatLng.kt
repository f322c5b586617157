/*
 * Read-only map coordinate exposing its latitude and longitude values.
 */
package map

interface LatLng {
    val latitude: Double

    val longitude: Double
}
