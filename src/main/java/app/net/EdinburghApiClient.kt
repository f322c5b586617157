package app.net

import android.content.Context
import com.calrofen.interurbanos.data.model.BikeStation
import com.calrofen.interurbanos.data.model.Card
import com.calrofen.interurbanos.data.model.IncidentsResponse
import com.calrofen.interurbanos.data.model.NewsList
import com.calrofen.interurbanos.data.model.RouteList
import com.calrofen.interurbanos.data.model.ServiceMapsData
import com.calrofen.interurbanos.data.model.TimeList
import com.calrofen.interurbanos.data.model.TimeScheduleList
import com.calrofen.interurbanos.data.model.journey.JourneyList
import com.calrofen.interurbanos.data.network.pojo.RequestMode
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Edinburgh server's calls. typeCode is a transport type code (0-2 bus, 5 tram); stop codes
 * travel in the path.
 */
class EdinburghApiClient(context: Context) : BaseApiClient(context) {

    private interface EdinburghApi {
        @GET("times/{type}/{stop}")
        fun times(
            @Path("type") type: Int,
            @Path("stop") stop: String?,
            @Query("lang") language: String,
            @Query("mode") mode: String?
        ): Call<TimeList>

        @GET("schedules/{type}/{stop}")
        fun schedules(@Path("type") type: Int, @Path("stop") stop: String?): Call<TimeScheduleList>

        @GET("incidents/{type}/{stop}")
        fun incidents(@Path("type") type: Int, @Path("stop") stop: String): Call<IncidentsResponse>

        @GET("journeys/{type}")
        fun journeys(
            @Path("type") type: Int,
            @Query("origin") origin: String,
            @Query("destination") destination: String,
            @Query("date") date: String,
            @Query("hour") hour: String
        ): Call<JourneyList>

        @GET("routes/{type}")
        fun routes(
            @Path("type") type: Int,
            @Query("origin") origin: String,
            @Query("destination") destination: String
        ): Call<RouteList>

        @GET("news")
        fun news(@Query("page") page: Int): Call<NewsList>

        @GET("servicemaps")
        fun serviceMaps(): Call<ArrayList<ServiceMapsData>>

        @GET("bikes")
        fun bikes(): Call<ArrayList<BikeStation>>

        @FormUrlEncoded
        @POST("cards")
        fun card(
            @Field("userId") userId: String?,
            @Field("code") code: String,
            @Field("deviceId") deviceId: String?
        ): Call<Card>

        @GET("cards/current")
        fun currentCard(@Query("userId") userId: String?): Call<Card>
    }

    private val api = retrofit.create(EdinburghApi::class.java)

    /** Real-time arrivals at a stop. */
    fun getTimes(
        typeCode: Int,
        stopCode: String?,
        language: String,
        mode: RequestMode?,
        callback: retrofit2.Callback<TimeList>
    ) {
        api.times(typeCode, stopCode, language, mode?.mode).enqueue(callback)
    }

    /** Timetabled departures from a stop. */
    fun getTimeSchedule(typeCode: Int, stopCode: String?, callback: Callback<TimeScheduleList>) {
        api.schedules(typeCode, stopCode).enqueue(ResponseCallback(callback))
    }

    fun getIncidents(typeCode: Int, stopCode: String, callback: retrofit2.Callback<IncidentsResponse>) {
        api.incidents(typeCode, stopCode).enqueue(callback)
    }

    /** Scheduled journeys on date "yyyyMMdd" from hour on. */
    fun getJourneys(
        typeCode: Int,
        origin: String,
        destination: String,
        date: String,
        hour: String,
        callback: retrofit2.Callback<JourneyList>
    ) {
        api.journeys(typeCode, origin, destination, date, hour).enqueue(callback)
    }

    fun getRoutes(typeCode: Int, origin: String, destination: String, callback: retrofit2.Callback<RouteList>) {
        api.routes(typeCode, origin, destination).enqueue(callback)
    }

    /** One page of news, from page 1. */
    fun getNews(page: Int, callback: retrofit2.Callback<NewsList>) {
        api.news(page).enqueue(callback)
    }

    fun getServiceMaps(callback: retrofit2.Callback<ArrayList<ServiceMapsData>>) {
        api.serviceMaps().enqueue(callback)
    }

    fun getBikes(callback: retrofit2.Callback<ArrayList<BikeStation>>) {
        api.bikes().enqueue(callback)
    }

    /** Looks a card up by its code and keeps it as the user's current card. */
    fun fetchCard(userId: String?, cardCode: String, deviceId: String?, callback: Callback<Card>) {
        api.card(userId, cardCode, deviceId).enqueue(ResponseCallback(callback))
    }

    /** The user's current card as the server has it now. */
    fun getCurrentCard(userId: String?, callback: Callback<Card>) {
        api.currentCard(userId).enqueue(ResponseCallback(callback))
    }
}
