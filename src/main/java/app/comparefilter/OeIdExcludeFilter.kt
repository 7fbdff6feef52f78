package app.comparefilter

import app.compare2.CompareItem
import app.compare2.PartItem
import app.compare2.QualityGroupItem
import app.compare2.QuoteChildItem
import app.compare2.StoreItem

/**
 * Keeps the part rows, store cells, quality groups and quotes whose oeId is in oeIds and excludes
 * those of any other oeId. Items without an oeId pass.
 */
class OeIdExcludeFilter(private val oeIds: Set<String>) : ItemFilter {
    override fun accept(item: CompareItem): Boolean {
        val oeId = when (item) {
            is PartItem -> item.oeId
            is StoreItem -> item.oeId
            is QualityGroupItem -> item.oeId
            is QuoteChildItem -> item.oeId
            else -> null
        } ?: return true
        return oeIds.contains(oeId)
    }
}
