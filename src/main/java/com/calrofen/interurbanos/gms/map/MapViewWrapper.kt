/*
 * Adds nothing to MapView; it exposes the two-argument constructor that layout inflation calls.
 */
package com.calrofen.interurbanos.gms.map

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

class MapViewWrapper(context: Context, attributeSet: AttributeSet?) :
    MapView(context, attributeSet)
