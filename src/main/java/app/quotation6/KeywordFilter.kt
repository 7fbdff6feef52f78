/*
 * Returns true for a decode-result bean whose parent's needs name, parts name and parts number all
 * lack the keyword. An empty keyword or any other bean type gives false.
 */
package app.quotation6

import app.filter.Filter2
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean

class KeywordFilter(
        private val keyword: String,
        override val key: Int
) : Filter2<CECBaseQuotationV3Bean> {

    override fun matches(item: CECBaseQuotationV3Bean): Boolean {
        return when {
            // 关键词
            keyword.isEmpty() || item !is CECDecodeResultV3Bean -> false
            // `== true` turns a null field into "no match" instead of a match.
            item.parent?.needsName?.contains(keyword) == true ||
                    item.partsName?.contains(keyword) == true ||
                    item.partsNum?.contains(keyword) == true -> false
            else -> true
        }
    }
}
