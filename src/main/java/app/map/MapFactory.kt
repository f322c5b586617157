/*
 * Hands out the map fragment layout and the map view, always the GMS-backed variant whatever
 * context is given.
 */
package app.map

import android.content.Context
import com.calrofen.edinburghbustimes.R
import gms.GmsMapView
import map.MapView2

class MapFactory {
    companion object {
        fun getLayoutId(context: Context?): Int {
            return R.layout.fragment_map_gms;
        }

        fun createMapView(context: Context?): MapView2 {
            return GmsMapView()
        }
    }
}
