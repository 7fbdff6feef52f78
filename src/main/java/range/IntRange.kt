/*
 * An inclusive Int range with step 1 in which every range whose first exceeds last counts as the
 * same empty value.
 */
package range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {



    public companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
        public val empty: IntRange
            get() = EMPTY
    }

    /**
     * All empty ranges compare equal and hash to -1, so IntRange(5, 2) equals EMPTY, which is
     * 1..0.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * 检测是否存在
     */
    public fun isInRange(value: Int): Boolean {
        // Inclusive at both ends. An empty range returns false for every value because first >
        // last.
        return first <= value && value <= last
    }

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    public val endInclusive: Int
        get() = last

    override fun isEmpty(): Boolean = first > last

    public val start: Int
        get() = first

    override fun toString(): String = "$first..$last"
}
