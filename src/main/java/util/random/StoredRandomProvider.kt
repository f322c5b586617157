/*
 * Supplies the Random returned by storage.get() of a RandomStorage owned by this provider.
 */
package util.random

import java.util.Random

class StoredRandomProvider:RandomProvider() {
    private val storage = RandomStorage()
    override fun random(): Random = storage.get()
}
