/*
 * Immutable wrapper around a single Int, read back through getValue.
 */
package values

class IntValue(private val value: Int) {

    fun getValue(): Int {
        return value
    }
}
