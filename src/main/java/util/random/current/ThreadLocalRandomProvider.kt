/*
 * Returns the calling thread's ThreadLocalRandom, so each thread uses its own generator.
 */
package util.random.current

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.RandomProvider

class ThreadLocalRandomProvider:RandomProvider() {
    override fun random(): Random = ThreadLocalRandom.current()
}
