/*
 * A comparison-list row, item type 4, for one store's quote. It holds invoice, stock, quoting and
 * filter settings, plus that store's QualityGroupItem groups in quotesOfQuality.
 */
package app.compare2

class StoreItem:CompareItem() {
    companion object {}

    override fun getItemType() = 4

    /**
     * 是否是整单报价
     */
    var isWholeOrderQuote = false

    /**
     * 是否正在报价
     */
    var isQuoting = false

    /**
     * 是否是有货
     */
    var isOrdered = false

    /**
     * 是否无货
     */
    var isOutOfStock = false
    var invoiceTypeSupport: String? = null
    var invoiceType: String? = null
    var invoiceSupport: String? = null
    var isOpenInvoice = true

    /**
     * 是否添加供应商
     */
    var isAddSupplierBottom = false
    var oeId: String? = null
    var storeId:String? = null
    /**
     * 报价过滤方式
     */
    var filterMode = 0

    /**
     * Declared val, so the list is never replaced; its contents change only in place.
     */
    val quotesOfQuality:ArrayList<QualityGroupItem> = arrayListOf()


    override fun toString(): String =
            "CECComparePriceQuoteOfStoreItem(isOrdered=$isOrdered, oeId=$oeId)"
}
