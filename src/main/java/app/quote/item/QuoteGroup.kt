/*
 * Holds one group header row for a multi-type list, reporting view type 2. bindData copies fields
 * from a proposal header into these properties; a null header leaves every property at its
 * previous value. Equality and hashing use only id, so two groups with the same id count as one
 * entry in sets and maps.
 */
package app.quote.item

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteGroup : MultiItemEntity {
    fun bindData(header: QuotationProposal.Header?) {
        if (header != null) {
            // Whatever schemeItemId holds is turned into text, so id is always filled after
            // binding a header.
            id = header.schemeItemId.toString()
            name = header.storeId.orEmpty()
            company = header.storeName.orEmpty()
            level = header.maxArrivalTime
            date = header.quotationId
            belong = header.title.orEmpty()
            invite_code = header.introduction.orEmpty()
            po_account = header.schemeTypeId.orEmpty()
        }
    }

    var id = ""
    var name: String = ""
    var company: String = ""
    var date: Long? = 0
    var belong: String = ""
    var invite_code: String = ""
    var level: Int? = 0
    var po_account: String = ""
    var expanded = false
    var info: CECCommonQuoteInfo? = CECCommonQuoteInfo()
    var storeItem: QuoteStoreItem? = null

    override fun getItemType(): Int {
        return 2
    }

    override fun equals(other: Any?): Boolean {
        return if (other is QuoteGroup) {
            id == other.id
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 报价信息(企业)
     */

    data class CECCommonQuoteInfo(
        var stockInfo: CECQuotationResultBean.StockInfo? = null,
        var isStrict: Boolean? = null,
        var storeInfo: CECInquiryStoreInfoV3Bean? = null,
    ) {
        /**
         * Declared outside the constructor, so tags is left out of the data class equals,
         * hashCode, copy and toString.
         */
        var tags: List<String>? = null
    }
}
