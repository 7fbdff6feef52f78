/*
 * Tests one quotation bean against a set of quality ids. It returns true only for a quote item
 * whose quality id is not in the set.
 */
package app.quotation6

import app.filter.Filter2
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class BrandQualityFilter(
        val qualityIds: Set<String>,
        override val key: Int
) : Filter2<CECBaseQuotationV3Bean> {

    override fun matches(item: CECBaseQuotationV3Bean): Boolean {
        return when {
            // Order matters: an original-assort item gets false whenever any of the three original
            // codes is selected, before its own id is looked up.
            item !is CECQuoteItemV3Bean -> false
            //是否在用户指定的列表中
            (qualityIds.contains("ORIGINAL_CURRENCY")
                    || qualityIds.contains("ORIGINAL_INLAND_4S")
                    || qualityIds.contains("ORIGINAL_BRAND")) && item.isOriginalAssort -> false
            else -> !qualityIds.contains(item?.partsBrandQualityId)
        }
    }
}
