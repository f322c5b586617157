package map

/**
 * A geographic position held as latitude and longitude doubles.
 */
interface LatLng {
    fun getLatitude(): Double

    fun getLongitude(): Double
}
