/*
 * Holds a version, a ready flag, and mutable quotation and access-index lists.
 */
package app.inquiry.model2

import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean

class QuoteSnapshot {
    /**
     * Only this class can change the version and the ready flag.
     */
    var version: Int = 0
        private set

    var ready: Boolean = false
        private set

    val quotations: MutableList<CECQuotationBaseBean> = mutableListOf()
    val accessIndexes: MutableList<CECBaseAccessIndexBean> = mutableListOf()
}
