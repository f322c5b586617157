/*
 * nextInt calls random() each time, so a subclass may return a different Random per thread.
 */
package util.random

import java.util.Random

/**
 * An EntropySource that draws its numbers from the java.util.Random that [random] returns.
 */
abstract class RandomProvider : EntropySource() {
    abstract fun random(): Random

    override fun nextInt(): Int = random().nextInt()
}
