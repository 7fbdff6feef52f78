/*
 * Returns true only for a quote item whose isOrdered is true while ordered is set. With ordered
 * false, or for any other bean, it returns false.
 */
package app.quotation6

import app.filter.Filter2
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class OrderedFilter(
        private val ordered: Boolean,
        override val key: Int
) : Filter2<CECBaseQuotationV3Bean> {

    override fun matches(item: CECBaseQuotationV3Bean): Boolean {
        return when {
            item !is CECQuoteItemV3Bean -> false
            ordered -> item.isOrdered == true
            else -> false
        }
    }
}
