/*
 * Matches only quote items whose supplier company id is not in storeIds.
 */
package app.quotation6

import app.filter.Filter2
import app.log.Logger
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class SupplierStoreFilter(private val storeIds: Set<String>, override val key: Int) : Filter2<CECBaseQuotationV3Bean> {

    override fun matches(item: CECBaseQuotationV3Bean): Boolean {
        return if (item !is CECQuoteItemV3Bean) false else {
            Logger.info("supplierCompanyId=" + item.storeInfo?.supplierCompanyId)
            // A null id is never in the set, so such items match.
            !storeIds.contains(item.storeInfo?.supplierCompanyId)
        }
    }
}
