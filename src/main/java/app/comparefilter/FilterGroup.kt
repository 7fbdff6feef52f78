package app.comparefilter

import app.compare2.CompareItem

/**
 * Shows an item only when every filter of the group accepts it.
 */
class FilterGroup(vararg filters: ItemFilter) : ItemFilter {
    private val filters: List<ItemFilter> = filters.toList()

    override fun accept(item: CompareItem): Boolean = filters.all { it.accept(item) }
}
