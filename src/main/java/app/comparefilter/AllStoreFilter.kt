package app.comparefilter

import app.compare2.CompareItem
import app.compare2.PriceStoreItem
import app.compare2.QualityGroupItem
import app.compare2.QuoteChildItem
import app.compare2.StoreItem

/**
 * Keeps only whole-order (整单) quotes: supplier headers, store cells, quality groups and quotes
 * that are not whole-order quotes are hidden. Other items pass.
 */
class AllStoreFilter : ItemFilter {
    override fun accept(item: CompareItem): Boolean {
        return when (item) {
            is PriceStoreItem -> item.isWholeOrderQuote
            is StoreItem -> item.isWholeOrderQuote
            is QualityGroupItem -> item.isWholeOrderQuote
            is QuoteChildItem -> item.isWholeOrderQuote
            else -> true
        }
    }
}
