/*
 * Fetches incidents for a stop and, when any arrive, asks the banner listener to show an
 * IncidentBanner. showForStop resets the base presenter and then fetches only if the style is an
 * interchange and no incident banner has been removed yet. The banner's remove listener sets the
 * shown flag, so after one removal this instance makes no further fetches. Non-successful
 * responses are logged, and when the error body yields an ErrorResponse, an IncidentsError is also
 * reported with the stop's label and code.
 */
package banner

import android.content.Context
import android.view.View
import app.common.FragmentHost
import app.net.EdinburghApiClient
import com.calrofen.interurbanos.data.model.IncidentsResponse
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.timelist.error.IncidentsError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import transport.style.StyleRegistry
import transport.style.TransportStyle

class IncidentBannerPresenter(context: Context,
                              private val networkClient: EdinburghApiClient,
                              main: FragmentHost,
                              private val style: TransportStyle,
                              bannerListener: BannerPresenter.BannerListener) : BannerPresenter(context, main, bannerListener) {

    /**
     * Set to true only by an incident banner's remove listener and never cleared in this class, so
     * once set it blocks every later fetch from this instance.
     */
    private var shown: Boolean = false

    private fun fetchIncidents(typeCode: Int, stopCode: String) {
        ErrorLogger.log("TimeListBannerPresenter", "Fetching incidents for stop: $stopCode")

        networkClient.getIncidents(typeCode, stopCode, object : Callback<IncidentsResponse> {
            override fun onResponse(call: Call<IncidentsResponse>, response: Response<IncidentsResponse>) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty list shows nothing, which also keeps IncidentBanner's requirement
                    // that its incident list is non-empty.
                    if (response.body()!!.incidents.size > 0) {
                        ErrorLogger.log("TimeListBannerPresenter", "Incidents received")
                        bannerListener.showBanner(IncidentBanner(context, response.body()!!.incidents, main, View.OnClickListener { view -> shown = true }))
                    } else {
                        ErrorLogger.log("TimeListBannerPresenter", "Empty Incidents received")
                    }
                } else {
                    // The type code is also the style key whose label names the stop in the error
                    // report.
                    val stopName = context.getString(StyleRegistry().getStyle(typeCode).getLabelRes())
                    val errorResponse = ErrorResponse.getErrorResponse(response.errorBody())
                    // Without a parsed error response nothing is reported; only a log line is
                    // written.
                    if (errorResponse != null) {
                        ErrorLogger.log("TimeListBannerPresenter", "Error receiving incidents: " + errorResponse.errorCode)
                        ErrorLogger.report(IncidentsError(stopName, stopCode, errorResponse.errorCode))
                    } else {
                        ErrorLogger.log("TimeListBannerPresenter", "Network error receiving incidents")
                    }
                }
            }

            // Transport failures are only logged; no report is made and no banner is shown.
            override fun onFailure(call: Call<IncidentsResponse>, t: Throwable) {
                ErrorLogger.log("TimeListBannerPresenter", "Network error receiving incidents")
            }
        })
    }

    fun showForStop(typeCode: Int, stopCode: String) {
        // The reset runs before the checks, so the base presenter is reset even when no fetch
        // follows.
        super.reset()
        if (!shown && style.isInterchange) {
            fetchIncidents(typeCode, stopCode)
        }
    }
}
