/*
 * Holds no state, and its answer ignores the item entirely.
 */
package app.comparefilter

import app.compare2.CompareItem

/**
 * Accepts every item.
 */
class PassThroughFilter : ItemFilter {
    override fun accept(item: CompareItem): Boolean = true
}
