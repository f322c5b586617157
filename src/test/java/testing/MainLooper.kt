/*
 * Sleeps 10 ms and idles the main looper between checks of done; past the deadline, check throws
 * IllegalStateException.
 */
package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper, where the API client and the stores deliver their answers, until done (10 s at most). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "no answer within 10 s" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
