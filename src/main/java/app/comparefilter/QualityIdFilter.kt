package app.comparefilter

import app.compare2.CompareItem
import app.compare2.QualityGroupItem
import app.compare2.QualityItem
import app.compare2.QuoteChildItem

/**
 * Keeps the qualities, quality groups and quotes whose qualityId is checked in qualityIds. Other
 * items pass.
 */
class QualityIdFilter(private val qualityIds: Set<String?>) : ItemFilter {
    override fun accept(item: CompareItem): Boolean {
        return when (item) {
            is QualityItem -> qualityIds.contains(item.qualityId)
            is QualityGroupItem -> qualityIds.contains(item.qualityId)
            is QuoteChildItem -> qualityIds.contains(item.qualityId)
            else -> true
        }
    }
}
