/*
 * Each call returns a new ThreadLocalRandomProvider, and randomEntropySourceFactory is the one
 * shared factory instance.
 */
package platform

import util.random.EntropySource
import util.random.current.ThreadLocalRandomProvider

/**
 * Makes the platform's default EntropySource: the calling thread's ThreadLocalRandom.
 */
class RandomEntropySourceFactory {
    fun createEntropySource(): EntropySource = ThreadLocalRandomProvider()
}

val randomEntropySourceFactory = RandomEntropySourceFactory()
