/*
 * Yields start, start+step and so on up to end, counting up or down by the sign of step.
 */
package ranges

class IntProgressionIterator(start: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var hasNextValue: Boolean = if (step > 0) start <= end else start >= end
    private var nextValue: Int = if (hasNextValue) start else end

    override fun nextInt(): Int {
        val value = nextValue
        // Iteration ends only on hitting end exactly, for example 1, 5, step 2 gives 1, 3, 5.
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            nextValue += step
        }
        return value
    }

    override fun hasNext(): Boolean = hasNextValue
}
