package com.calrofen.interurbanos.presentation

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.calrofen.edinburghbustimes.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts MainActivity and reaches its screens. A destination whose class is not built yet (its
 * file still waits on build/pending.txt, like the start screen's) opens as an empty fragment.
 */
object AppScreens {

    fun start(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                try {
                    super.instantiate(classLoader, className)
                } catch (e: Fragment.InstantiationException) {
                    Fragment()
                }
        }
        return controller.setup().get()
    }

    /** Runs the main looper (and its frames) until done holds. */
    fun waitFor(done: () -> Boolean) {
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
