/*
 * AppScreens starts MainActivity and waits on the main looper, and AppRule brings up a stub server
 * before starting the activity and takes it down after each test.
 */
package com.calrofen.interurbanos.presentation

import android.os.Looper
import androidx.fragment.app.Fragment
import com.calrofen.edinburghbustimes.R
import com.squareup.picasso.PicassoProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import java.time.Duration

/**
 * Starts MainActivity and reaches its screens. Robolectric makes a manifest's content providers only
 * when first queried, so the one Picasso reads its context from is made here, as a device does at start.
 */
object AppScreens {

    fun start(): MainActivity {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper (and its frames) until done holds. */
    fun waitFor(done: () -> Boolean) {
        // Gives up after ten seconds; each round sleeps 10 ms of real time so background threads
        // progress, then advances the looper's clock 20 ms to run posted and delayed work.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** The screen the app's navigation shows now. */
    fun MainActivity.screen(): Fragment = supportFragmentManager.findFragmentById(R.id.navHostContainer)!!
        .childFragmentManager.primaryNavigationFragment!!
}

/** A test's app: the stand-in server, then MainActivity started against it. */
class AppRule : ExternalResource() {
    lateinit var server: StubApiServer
    lateinit var activity: MainActivity

    override fun before() {
        // The server comes up first, so it is already listening when the activity starts.
        server = StubApiServer.startForApp()
        activity = AppScreens.start()
    }

    override fun after() {
        server.stop()
        // Clears the base URL property so the next test starts without this stub's address.
        System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
    }
}
