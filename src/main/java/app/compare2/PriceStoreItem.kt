/*
 * Holds one store's block in the price compare list. It keeps supplier identity, invoice options,
 * lowest-price figures and selection flags. It reports adapter view type 1, no diff identity and
 * no change payload.
 */
package app.compare2

import android.os.Bundle
import diff.DiffItem
import app.promotion.PromotionDetail
import params.RequestParams
import java.math.BigDecimal

class PriceStoreItem : CompareItem(), DiffItem {
    var isAddSupplierBottom: Boolean = false          // 是否添加到最后
    var departure: String? = ""
    var departureCityName: String? = ""
    var supplierCompanyId: String? = null
    var supplierAddResolvedCount: Int = 0
    var serialNumber: Int = 0
    var presentSerialNumber: Int = 0

    /**
     * Quote result ids grouped under this store.
     */
    var quoteResultIdList: ArrayList<String> = ArrayList()

    /**
     * Both lowest figures start at zero until set.
     */
    var lowestBtPrice: BigDecimal = 0.toBigDecimal()
    var lowestPrice: BigDecimal = 0.toBigDecimal()

    var lowestPriceSelected: Boolean = false          //最低价被选中
    var unableSelectLowestPrice: Boolean = false

    var quoteNeedNumber: Int = 0

    var iconUri: String? = null

    var storeId: String? = null
    var storeName: String? = null
    var isOnline: Boolean = false
    var invoiceTypeSupport: String? = null
    /**
     * Invoice type and invoice support both default to "BOTH".
     */
    var invoiceType: String? = "BOTH"
    var invoiceSupport: String? = "BOTH"
    var isOpenInvoice: Boolean = true
    var isWholeOrderQuote: Boolean = false
    /**
     * A set, so a quality id added twice is kept once.
     */
    var partsBrandQualityIds = HashSet<String>()

    var orderedCount: Int = 0
    var oeCount: Int = 0

    /**
     * Left out of Java serialization, so a deserialized copy has quoteInfo null.
     */
    @Transient
    var quoteInfo: RequestParams? = null
    var promotions: List<PromotionDetail>? = null

    var isShowQiCharacter = false

    var quotedUserId: String? = null

    /**
     * View type 1 lets the multi-type adapter tell store rows apart from quality rows, which
     * report 5.
     */
    override fun getItemType(): Int {
        return 1
    }

    override fun getItemSameId(): String? = null

    override fun getChangePayload(dest: DiffItem): Bundle? {
        return null
    }

    /**
     * Prints only identity, online state, quote ids and whole-order flag, not prices or
     * selections.
     */
    override fun toString(): String {
        return "CECComparePriceStoreItem(storeId=$storeId, storeName=$storeName, isOnline=$isOnline, quoteResultIdList=$quoteResultIdList, isWholeOrderQuote=$isWholeOrderQuote)"
    }
}
