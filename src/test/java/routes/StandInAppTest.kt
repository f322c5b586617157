package routes

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.calrofen.interurbanos.presentation.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer

/** MainActivity started against the stand-in API server, for the route and journey screens' tests. */
abstract class StandInAppTest {

    protected lateinit var server: StubApiServer
    protected lateinit var activity: MainActivity

    @Before
    fun start() {
        server = StubApiServer.startForApp()
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The start destination, the favourites screen, is not the subject here.
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.endsWith(".FavoritesFragment")) Fragment() else super.instantiate(classLoader, className)
        }
        activity = controller.setup().get()
        idle()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper, where loaders and the API client answer, until done. */
    protected fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }
}
