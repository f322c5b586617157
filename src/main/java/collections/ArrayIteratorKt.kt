package collections

/**
 * Returns an [Iterator] wrapping the specified array.
 */
internal fun <T> array_iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
