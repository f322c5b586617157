/*
 * Pairs a bike station with its favourite record, which may be null and can be reassigned.
 */
package app.bike

import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Favorite

class FavoriteBikeStation(
    var favorite: Favorite?,
    val bikeStation: BikeStation
)
