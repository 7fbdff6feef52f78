package app.comparefilter

import app.compare2.CompareItem

/**
 * Asks the wrapped filter, then lets the policy decide what its answer means.
 */
class FilterWrapper(private val filter: ItemFilter, private val policy: FilterPolicy) : ItemFilter {
    override fun accept(item: CompareItem): Boolean = policy.decide(item, filter.accept(item))
}
