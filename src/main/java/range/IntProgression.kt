package range

/**
 * Ints from [first] to [last] by [step]; [last] is the last value the step actually reaches
 * (for 1..10 step 3 it is 10, for 1..9 step 3 it is 7). Iterated by IntRangeIterator.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    val first: Int = start

    val last: Int = lastElement(start, endInclusive, step)

    override fun iterator(): IntIterator = IntRangeIterator(first, last, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    private companion object {
        fun lastElement(start: Int, end: Int, step: Int): Int = when {
            step > 0 -> if (start >= end) end else end - Math.floorMod(end - start, step)
            else -> if (start <= end) end else end + Math.floorMod(start - end, -step)
        }
    }
}
