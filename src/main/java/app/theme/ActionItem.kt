package app.theme

import android.view.View
import navigation.MapHost

/**
 * Each item builds its click listener against the map host it is given.
 */
interface ActionItem {
    val title: Int;
    val icon: Int;

    fun createClickListener(mapHost: MapHost): View.OnClickListener;
}
