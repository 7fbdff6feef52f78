/*
 * Holds one quote row in a multi-type list, reporting view type 6. bindData fills most properties
 * from a proposal scheme, falls back to the row for some values, and takes status and two more
 * fields from the header. When scheme is null, only the header part runs. Equality pairs id with
 * num, so the same scheme item under different resolve results stays distinct.
 */
package app.quote.item

import app.promotion.PromotionDetail
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteItem : MultiItemEntity {
    var children: List<PromotionDetail>? = null
    var isSelected = false
    var isCart = false

    var quoteItem: CECQuoteItemV3Bean? = null
    var quoteInfo: QuoteGroup.CECCommonQuoteInfo? = null

    var isInspection = false
    var inspection_reason: String? = ""
    var operator: String? = ""


    fun bindData(scheme: QuotationProposal.Row.Scheme?, row: QuotationProposal.Row?, header: QuotationProposal.Header?,cartItem: Boolean) {
        scheme?.apply {
            // When schemeItemId is null, the safe call yields null and the outer toString turns it
            // into the text "null", so id never stays null.
            id = schemeItemId?.toString().toString()
            // Prefers the scheme's own resolveResultId, then the row's, then an empty string, so
            // num is never null.
            num = resolveResultId ?: row?.resolveResultId ?: ""

            serial = userNeedsItemId
            short_code = typeId
            model = storeQuoteItemStatusId
            atBuyerPrice = atBuyerPriceAndBoxFee
            btBuyerPrice = btBuyerPriceAndBoxFee
            qty = arrivalTime?.toString()
            name = partsName
            company = partsBrandName
            type = partsNum
            ae = openInvoiceType
            mfg = partsBrandQuality
            enquiryId = storeId
            this@QuoteItem.invoiceId = invoiceId
            // A null version gives 0.
            this@QuoteItem.version = version?.toInt() ?: 0
            category = location
            brand = locationCityName
            groupId = productType
            rmksData = quantity ?: 0
            this@QuoteItem.remark = remark
            po_account = source
            req_date = sellStatus
            finalPrice = needPackage
            country_mfd = partType
            eucode = locationCityId
            coupon = taxRate
            extraLabel = label
            extraNote = note

            // isCart must be set before price. Price takes the at-buyer price for cart items and
            // the bt-buyer price otherwise; binding with cartItem false picks
            // btBuyerPriceAndBoxFee.
            isCart = cartItem

            price = if (isCart) {
                atBuyerPriceAndBoxFee
            } else {
                btBuyerPriceAndBoxFee
            }

            // Each bind replaces children with a fresh empty list, dropping anything held before.
            children = ArrayList()
            // Follows the row's showOrderedFlag and is false when the row or the flag is null.
            isInspection=row?.showOrderedFlag ?: false

        }

        status = header?.schemeTypeId
        // Only the COLLECT_FIRST scheme type copies the header's store id and name into
        // inspection_reason and operator. Other types keep whatever those two fields held.
        if (status == "COLLECT_FIRST") {
            inspection_reason = header?.storeId
            operator = header?.storeName
        }
    }

    override fun getItemType(): Int {
        return 6
    }

    var id: String = ""
    var num: String = ""


    var serial: String? = ""
    var short_code: String? = ""
    var model: String? = ""
    var atBuyerPrice: String? = ""
    var btBuyerPrice: String? = ""
    var qty: String? = ""
    var name: String? = ""
    var company: String? = ""
    var type: String? = ""
    var ae: String? = ""
    var mfg: String? = ""
    var enquiryId: String? = ""
    var invoiceId: String? = ""
    var version: Int = 0
    var category: String? = ""
    var brand: String? = ""
    var groupId: String? = ""
    var rmksData: Int = 0
    var remark: String? = ""
    var po_account: String? = ""
    var req_date: String? = ""
    var finalPrice: String? = ""
    var country_mfd: String? = ""
    var eucode: String? = ""
    var coupon: Float? = 0f
    var extraLabel: String? = ""
    var extraNote: String? = ""
    var price: String? = ""
    var status: String? = ""


    override fun equals(other: Any?): Boolean {
        if (other is QuoteItem) {
            return other.id == id && other.num == num
        }
        return false
    }

    override fun hashCode(): Int {
        // Built from the same two fields that equals compares, so equal items always share a hash.
        return id.hashCode() * num.hashCode()
    }
}
