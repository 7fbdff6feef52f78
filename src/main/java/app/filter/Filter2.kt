/*
 * Filters values by key and match test; shouldFilter defaults to false for either source.
 */
package app.filter

interface Filter2<T> {

    val key: Int

    fun shouldFilter(value: T, filterFrom: FilterFrom): Boolean {
        return false
    }

    fun matches(value: T): Boolean

    enum class FilterFrom {
        FILTER_FROM_STORE, FILTER_FROM_REPLACEMENT
    }

}
