/*
 * Sorts quality rows ascending by brand quality code, with an unmapped or null qualityId treated
 * as code 0.
 */
package app.compare2

import java.util.Comparator

class QualityComparator : Comparator<QualityItem> {
    override fun compare(item1: QualityItem?, item2: QualityItem?): Int {
        val code1: Int = BrandQualities.brandQualityCodes[item1?.qualityId] ?: 0
        val code2 = BrandQualities.brandQualityCodes[item2?.qualityId] ?: 0
        return code1 - code2
    }

}
