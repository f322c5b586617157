/*
 * Supplies the resource ids of the three top-level screens: favorites, map and settings.
 */
package navigation

import com.calrofen.edinburghbustimes.R

class MainScreens {

    fun getScreenIds() : Set<Int> {
        return setOf(R.id.favoritesScreen, R.id.mapScreen, R.id.settingsScreen)
    }

}
