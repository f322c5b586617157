/*
 * Gives journey screens one entry point over the network client and two stores built from the same
 * ContentResolver. searchJourneys turns a Calendar into a compact date string and an hour, then
 * passes the request to the client with the caller's callback wrapped in a ResponseCallback.
 * saveFavorite copies the codes and names of both stops and their services into a
 * FavoriteScheduledJourney and adds it to the favorite store. findStop hands stop lookups straight
 * to the StopDao.
 */
package data.repository

import android.content.ContentResolver
import app.net.Callback
import app.net.EdinburghApiClient
import app.net.ResponseCallback
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.data.model.journey.JourneyList
import java.text.SimpleDateFormat
import java.util.Calendar
import favorites.FavoriteStore
import database.StopDao

class JourneyRepository(
  private var networkClient: EdinburghApiClient,
  contentResolver: ContentResolver
) {

  private val stopDao: StopDao = StopDao(contentResolver)
  private var favorites: FavoriteStore = FavoriteStore(contentResolver)

  fun searchJourneys(
    typeCode: Int,
    originStop: String,
    destinationStop: String,
    date: Calendar,
    callback: Callback<JourneyList>
  ) {

    // The pattern has no separators: a four-digit year, then a two-digit month and a two-digit
    // day.
    val sdf = SimpleDateFormat("yyyyMMdd")
    // The hour is HOUR_OF_DAY (0–23) with no zero padding, so 9 becomes "9". Minutes and seconds
    // are not sent.
    networkClient.getJourneys(
      typeCode,
      originStop,
      destinationStop,
      sdf.format(date.timeInMillis),
      date[Calendar.HOUR_OF_DAY].toString(),
      ResponseCallback(callback)
    )
  }

  fun saveFavorite(
    originStop: Stop, originService: String, destinationStop: Stop,
    destinationService: String
  ) {

    // Only the origin stop's style is stored. The destination stop gives its code and name but not
    // its style.
    val scheduledJourneyFavorite = FavoriteScheduledJourney(
      originStop.code,
      originStop.name,
      originService,
      destinationStop.code,
      destinationStop.name,
      destinationService,
      originStop.style
    )

    favorites.addScheduledJourney(scheduledJourneyFavorite)
  }

  /**
   * The styles vararg is spread, so the DAO receives the caller's styles unchanged.
   */
  fun findStop(code: String?, vararg styles: Int) = stopDao.getStop(code, *styles)
}
