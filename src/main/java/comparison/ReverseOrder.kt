/*
 * Singleton comparator that sorts descending by swapping compareTo's arguments; reversed returns
 * NaturalOrder.
 */
package comparison

object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
