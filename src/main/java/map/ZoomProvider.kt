/*
 * Source of a current zoom level, passed along with map events.
 */
package map

interface ZoomProvider {
    fun getZoom(): Float
}
