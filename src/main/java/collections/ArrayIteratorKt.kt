package collections

/**
 * Returns an [Iterator] wrapping the specified array.
 */
internal fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
