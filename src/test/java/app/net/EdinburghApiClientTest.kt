/*
 * Drives the app's own EdinburghApiClient against StubApiServer and checks three answers: a stop's
 * times, the error body for an unknown stop, and news paging. Each test waits on a value set by a
 * callback, since the calls answer asynchronously.
 */
package app.net

import com.calrofen.interurbanos.InterurbanosApplication
import com.calrofen.interurbanos.data.model.NewsList
import com.calrofen.interurbanos.data.model.TimeList
import com.calrofen.interurbanos.data.model.TimeScheduleList
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import com.calrofen.interurbanos.data.network.pojo.RequestMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Response
import stubserver.StubApiServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class EdinburghApiClientTest {

    private lateinit var server: StubApiServer
    private lateinit var client: EdinburghApiClient

    @Before
    fun start() {
        server = StubApiServer.startForApp()
        client = (RuntimeEnvironment.getApplication() as InterurbanosApplication).getApiClient()
    }

    @After
    fun stop() {
        // Clearing the base URL property keeps this stub's address from leaking into the next
        // test.
        server.stop()
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
    }

    /**
     * Turns a Retrofit callback call into its Response: onResponse stores it, onFailure fails with
     * the cause, and the helper waits for the stored value.
     */
    private fun <T> response(call: (retrofit2.Callback<T>) -> Unit): Response<T> {
        var result: Response<T>? = null
        call(object : retrofit2.Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { result = response }
            override fun onFailure(call: Call<T>, t: Throwable) = throw AssertionError(t)
        })
        waitFor { result != null }
        return result!!
    }

    @Test
    fun timesOfAKnownStopArrive() {
        val timeList = response<TimeList> { client.getTimes(0, "36232501", "en", RequestMode("normal"), it) }.body()!!
        assertEquals("Princes Street", timeList.stop.name)
        assertTrue(timeList.times.isNotEmpty())
        // Every time must belong to service 3, 25 or N25 and be a text ending in " min.".
        assertTrue(timeList.times.all { it.service in listOf("3", "25", "N25") && it.time.endsWith(" min.") })
    }

    @Test
    fun anUnknownStopGivesTheCallerItsErrorResponse() {
        var error: ErrorResponse? = null
        // Uses the client's own Callback, whose onError receives the parsed ErrorResponse; 201 is
        // the code the stub gives an unknown stop.
        client.getTimeSchedule(0, "9999", object : Callback<TimeScheduleList> {
            override fun onError(response: ErrorResponse?) { error = response }
            override fun onSuccess(data: TimeScheduleList) = throw AssertionError("no schedule for an unknown stop")
            override fun onFailure(t: Throwable?) = throw AssertionError(t)
        })
        waitFor { error != null }
        assertEquals(201, error!!.errorCode)
    }

    @Test
    fun newsComeInPagesOfTen() {
        assertEquals(10, response<NewsList> { client.getNews(1, it) }.body()!!.news.size)
        // Page 1 is full at ten, and page 3 holds five, so the stub's list ends halfway through
        // the third page.
        assertEquals(5, response<NewsList> { client.getNews(3, it) }.body()!!.news.size)
    }
}
