package com.calrofen.interurbanos.presentation

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts MainActivity as the launcher does. A screen whose class is still on build/pending.txt (the
 * start screen, favourites, for one) opens as an empty fragment, so the other screens can be reached.
 * Android makes the manifest's content providers as the app starts, Robolectric only when one is asked
 * for: Picasso's is asked for here.
 */
fun startMainActivity(): MainActivity {
    RuntimeEnvironment.getApplication().contentResolver
        .acquireContentProviderClient("com.calrofen.edinburghbustimes.com.squareup.picasso")
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment = try {
            super.instantiate(classLoader, className)
        } catch (e: Fragment.InstantiationException) {
            if (e.cause !is ClassNotFoundException) throw e
            Fragment()
        }
    }
    return controller.setup().get()
}

/** Lets the main looper run (the API's answers, layout, animations) until done, for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
