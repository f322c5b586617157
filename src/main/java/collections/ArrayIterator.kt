/*
 * Index-based iterator over an array that throws NoSuchElementException past the end.
 */
package collections

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so that a failed next leaves the position where it was.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
