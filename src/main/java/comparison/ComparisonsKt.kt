/*
 * Compares two nullable values with null ranked lowest, and returns the shared natural-order
 * comparator cast to the element type.
 */
package comparison

fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    NaturalOrder as Comparator<T>
