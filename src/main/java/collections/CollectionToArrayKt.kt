package collections

/**
 * A shared zero-length result, so empty collections allocate no new array.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

/**
 * Returns an array of Any? with the elements of the collection.
 */
internal fun collectionToArray(collection: Collection<*>): Array<Any?> {
    var result: Array<Any?>
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    var index = 0

    val iterator = collection.iterator()
    // The size and the iterator can disagree under concurrent modification; the iterator decides.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    result = arrayOfNulls<Any>(size)
    while (true) {
        result[index++] = iterator.next()
        // The array is full, so it grows only if the iterator still has elements.
        if (index >= result.size) {
            if (!iterator.hasNext()) return result

            // If we get here, we are competing with modifications.
            // Ensure that we don't have holes.
            var newSize = (index * 3 + 1).ushr(1) // 1.5x rule
            // This is only true when index * 3 + 1 overflowed. For example, index 1,500,000,000
            // wraps to 205,032,705, which halves to 102,516,352, so newSize is clamped instead.
            if (newSize <= index) {
                if (index < Int.MAX_VALUE - 2) newSize = Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }
            // copyOf pads with nulls; later elements fill them, or the happy case trims them.
            val newResult = result.copyOf<Any?>(newSize)
            result = newResult
        } else if (!iterator.hasNext()) {
            // We are in the happy case.
            @Suppress("UNCHECKED_CAST")
            return result.copyOf<Any?>(index)
        }
    }
}

/**
 * Returns an array with the elements of the collection.
 * If the collection fits in the specified array, it is returned therein,
 * with `null` written after the last element when there is room.
 * Otherwise, a new array is allocated with the runtime component type of the
 * specified array and the size of the collection.
 */
internal fun <T> collectionToArray(collection: Collection<*>, array: Array<T?>): Array<T?> {
    var result = array
    val size = collection.size
    var index = 0

    if (size == 0 ) {
        // With room, slot 0 is nulled to mark that no elements follow.
        if (array.size > 0) result[0] = null
        return result
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) result[0] = null
        return result
    }

    // Reuse the caller's array when it fits; otherwise allocate one with the same runtime
    // component type.
    var buffer = if (size <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>

    while (true) {
        buffer[index++] = iterator.next() as T?
        if (index >= buffer.size) {
            if (!iterator.hasNext()) return buffer

            // If we get here, we are competing with modifications.
            // Ensure that we don't have holes.
            var newSize = (index * 3 + 1).ushr(1) // 1.5x rule
            if (newSize <= index) {
                if (index < Int.MAX_VALUE - 2) newSize = Int.MAX_VALUE - 2 else throw OutOfMemoryError()
            }
            // The grown copy keeps the component type of buffer.
            val newResult = buffer.copyOf(newSize)
            buffer = newResult
        } else if (!iterator.hasNext()) {
            // We are in the happy case.
            @Suppress("UNCHECKED_CAST")
            if (buffer === result) {
                // The caller's array keeps its length, and a null after the last element marks the
                // end. index < buffer.size here, so the slot exists.
                result[index] = null
                return result
            }
            // A fresh or grown buffer is trimmed to the exact element count.
            return buffer.copyOf(index)
        }
    }
}
