package app.comparefilter

import app.compare2.CompareItem
import app.compare2.QuoteChildItem

/**
 * Keeps the quotes whose id is one of ids (the quote result ids of the whole-order stores).
 * Other items pass.
 */
class StoreIdFilter(private val ids: Set<String>) : ItemFilter {
    override fun accept(item: CompareItem): Boolean {
        return when (item) {
            is QuoteChildItem -> ids.contains(item.id)
            else -> true
        }
    }
}
