/*
 * Yields Ints from first toward end by step, counting up or down by the sign of step.
 */
package range

class IntRangeIterator(first: Int, val end: Int, val step: Int) : IntIterator() {
    /**
     * A start already past end in the step's direction sets next to end, so the first nextInt
     * throws.
     */
    private var hasMore = if (step > 0) first <= end else first >= end
    private var next = if (hasMore) first else end

    override fun nextInt(): Int {
        val element = next
        // The last element is found by equality with end, so end must be reachable in whole steps.
        // For example, 0 to 6 by 2 yields 0, 2, 4, 6.
        if (element == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return element
    }

    override fun hasNext(): Boolean = hasMore
}
