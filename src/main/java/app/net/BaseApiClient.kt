package app.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.User
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit over OkHttp with Gson, and the user registration that every city's client shares.
 *
 * The server's address is a setting: the system property [BASE_URL_PROPERTY] when it is set (tests
 * and the launcher point it at the stand-in server), else the string resource api_base_url.
 * Callbacks run on the main thread, as Retrofit does on a device.
 */
open class BaseApiClient(context: Context) {

    private interface UserApi {
        @FormUrlEncoded
        @POST("users")
        fun register(
            @Field("userId") userId: String?,
            @Field("token") token: String,
            @Field("deviceId") deviceId: String?,
            @Field("platform") platform: String?
        ): Call<User>
    }

    private val mainThread = Handler(Looper.getMainLooper())

    protected val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl(context))
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat(DATE_FORMAT).create()))
        .callbackExecutor { mainThread.post(it) }
        .build()

    private val userApi = retrofit.create(UserApi::class.java)

    /**
     * Registers the user's push token for a platform ("Android").
     */
    fun getUser(userId: String?, token: String, platform: String, callback: retrofit2.Callback<User>) {
        userApi.register(userId, token, null, platform).enqueue(callback)
    }

    /**
     * Registers the user's login token for this device.
     */
    fun registerUser(userId: String?, token: String, deviceId: String?, callback: retrofit2.Callback<User>) {
        userApi.register(userId, token, deviceId, null).enqueue(callback)
    }

    companion object {
        const val BASE_URL_PROPERTY = "api.base.url"

        /** The server's address: the system property when set, else the api_base_url resource. */
        @JvmStatic
        fun baseUrl(context: Context): String = System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.api_base_url)

        /** How dates travel in the API's JSON (TimeSchedule.departureTime). */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    }
}
