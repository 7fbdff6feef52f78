package app.comparefilter

import app.compare2.CompareItem

/**
 * Turns a wrapped filter's answer into the answer of its FilterWrapper.
 */
interface FilterPolicy {
    fun decide(item: CompareItem, accepted: Boolean): Boolean
}
