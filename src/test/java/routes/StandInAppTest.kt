/*
 * Subclasses reach the rule's activity and server through properties delegated to the rule, which
 * are read again on each access. They run pending main-looper work with idle or waitFor before
 * asserting.
 */
package routes

import android.os.Looper
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.AppRule
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** MainActivity started against the stand-in API server, for the route and journey screens' tests. */
abstract class StandInAppTest {

    @get:Rule
    val rule = AppRule()
    protected val server by rule::server
    protected val activity by rule::activity

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens another screen and goes back, so the screen shown now builds its view again. */
    protected fun leaveAndComeBack() {
        activity.navController!!.navigate(R.id.aboutUsScreen)
        idle()
        activity.navController!!.popBackStack()
        idle()
    }

    /** Idles the main looper, where loaders and the API client answer, until done. */
    protected fun waitFor(done: () -> Boolean) = testing.waitFor(done)
}
