package ceiling

/**
 * An adapter whose group-header rows span the full width; the ceiling layout managers pin those
 * rows at the top of the list while their group is scrolled.
 */
interface CeilingAdapter {

    fun isFullSpan(position: Int): Boolean

    /** The rows that are pinned at the top: the full-span group headers. */
    fun isCeiling(position: Int): Boolean = isFullSpan(position)

    /** The rows that stay pinned under a ceiling row. */
    fun isSticky(position: Int): Boolean = isCeiling(position)
}
