/*
 * Formats picker dates and times for display and gives access to stored stops and recently visited
 * favourite journeys. The constructor builds the stop and favourites stores on the context's
 * content resolver. It also builds two SimpleDateFormat objects from string-resource patterns in
 * the configuration's locale. formatDate returns the today or tomorrow string when the date
 * matches, and otherwise the formatted date.
 */
package app.schedule

import android.content.Context
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney
import com.calrofen.interurbanos.data.model.Stop
import favorites.FavoriteStore
import database.StopDao
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScheduleFormatter(private var context: Context) {

  private val stopRepository: StopDao
  private var favoritesManager: FavoriteStore
  private val locale: Locale

  private val datePickerFormat: SimpleDateFormat
  private val timePickerFormat: SimpleDateFormat

  init {
    stopRepository = StopDao(context.contentResolver)
    favoritesManager = FavoriteStore(context.contentResolver)

    // The locale is read once, so a later locale change is not picked up by this instance.
    locale = context.resources.configuration.locale

    datePickerFormat = SimpleDateFormat(context.getString(R.string.date_picker_date_format), locale)
    timePickerFormat = SimpleDateFormat(context.getString(R.string.date_picker_time_format), locale)
  }

  fun formatDate(calendar: Calendar): String {
    val today = Calendar.getInstance()
    val tomorrow = Calendar.getInstance()
    // Adding to DAY_OF_YEAR rolls into the next year, so 31 December plus one gives 1 January.
    // That is why YEAR is compared along with the day.
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
      return context.getString(R.string.today)
    } else if (tomorrow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tomorrow.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
      return context.getString(R.string.tomorrow)
    } else {
      return datePickerFormat.format(calendar.timeInMillis)
    }
  }

  fun formatTime(calendar: Calendar): String {
    return timePickerFormat.format(calendar.timeInMillis)
  }

  val lastVisitedJourneys: List<FavoriteScheduledJourney>
    get() = favoritesManager.getLastVisitedScheduledJourneys()

  fun findStop(stopId: String?, vararg styles: Int): Stop? {
    // The styles are spread and passed unchanged to StopDao.find.
    return stopRepository.find(stopId, *styles)
  }
}
