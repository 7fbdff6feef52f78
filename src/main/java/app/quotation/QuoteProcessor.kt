/*
 * Stateless helpers for the quotation flow. They gather quote items or whole-order stores and
 * split them into batches of a given size, then turn a batch into label or extra-info request
 * bodies. Afterwards they copy fields from the responses back onto the same mutable quote and
 * store objects by matching ids. The request builders read the shared inquiry parameters from the
 * first item of a batch, so a batch must not be empty.
 */
package app.quotation

import com.velrovex.inquiry.quotation.bean.CECPayloadResBean
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsResBean
import com.velrovex.inquiry.quotation.bean.ProductItem
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean


import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuoteExtraInfo
import app.feedback.model.QuoteExtraInfoParams
import app.feedback.model.QuoteExtraInfoRequest
import app.feedback.model.StorePriceRangeBean

import app.promotion.CouponItem
import app.promotion.Promotion2

/**
 * 报价结果的组装与处理：
 * 含整单报价分片、请求体组装、结果过滤、价格汇总、结果回填等。
 */
object QuoteProcessor {

    /**
     * Joins the coupons of all promotions in list order and skips promotions whose coupons are
     * null. A null or empty input gives a new empty list.
     */
    fun flattenItems(list: List<Promotion2>?): List<CouponItem> =
        if (list.isNullOrEmpty()) ArrayList()
        else ArrayList<CouponItem>().apply { list.forEach { promotion -> promotion.coupons?.let { coupons -> addAll(coupons) } } }

    /**
     * Walks needs, then decodeResults, then layers, then subLayersNew, adding each sub-layer's
     * quoteItems in order, and then batches them. A null at any level adds nothing, so the result
     * can be empty.
     */
    fun chunkQuoteItemsByNeeds(quoteCount: Int, needs: QuotationNeeds?): List<List<CECQuoteItemV3Bean>> {
        val allQuoteItems = ArrayList<CECQuoteItemV3Bean>()
        needs?.userNeeds?.forEach { need ->
            need.decodeResults?.forEach { decodeResult ->
                decodeResult.layers?.forEach { layer ->
                    layer.subLayersNew?.forEach { subLayer ->
                        allQuoteItems.addAll(subLayer.quoteItems)
                    }
                }
            }
        }
        return chunkList(allQuoteItems, quoteCount)
    }

    fun chunkWholeOrderStores(
        quoteCount: Int,
        stores: InquiryStoresInfo?,
    ): List<List<CECInquiryStoreInfoV3Bean>> {
        // The filtered stores are copied into a new ArrayList, which gives the chunks built from
        // it their own backing list.
        val wholeOrderStores = stores?.inquiryStoreInfos
            ?.filter { it.isWholeOrderQuote }
            ?.let { ArrayList(it) }
        return if (wholeOrderStores.isNullOrEmpty()) {
            emptyList()
        } else {
            chunkList(wholeOrderStores, quoteCount)
        }
    }

    /**
     * Maps each quote to a ProductItem with its price (default "0"), the facilityId of its first
     * stock entry (empty if there is none) and the tag "A".
     */
    fun buildPriceLabelsRequest(quotes: List<CECQuoteItemV3Bean>): CECTmsLabelsRequestBean {
        val productItems = ArrayList<ProductItem>()
        quotes.forEach { bean ->
            productItems.add(
                ProductItem(
                    bean.quotationProductId ?: "",
                    bean.storeId ?: "",
                    bean.quantity,
                    if (bean.stockInfo.isNullOrEmpty()) "" else bean.stockInfo!![0].facilityId,
                    bean.price ?: "0",
                    "A"
                )
            )
        }
        // Throws on an empty list. The whole batch is sent under the first quote's address and
        // inquiry ids.
        val inquiryInfo = quotes[0].quotationResult?.paramsHolder
        return CECTmsLabelsRequestBean(
            "INQUIRY", inquiryInfo?.addressId ?: "", "APP", inquiryInfo?.inquiryId ?: "", productItems
        )
    }

    /**
     * Same as buildPriceLabelsRequest, but it uses btPrice and the tag "B".
     */
    fun buildBtPriceLabelsRequest(quotes: List<CECQuoteItemV3Bean>): CECTmsLabelsRequestBean {
        val productItems = ArrayList<ProductItem>()
        quotes.forEach { bean ->
            productItems.add(
                ProductItem(
                    bean.quotationProductId ?: "",
                    bean.storeId ?: "",
                    bean.quantity,
                    if (bean.stockInfo.isNullOrEmpty()) "" else bean.stockInfo!![0].facilityId,
                    bean.btPrice ?: "0",
                    "B"
                )
            )
        }
        val inquiryInfo = quotes[0].quotationResult?.paramsHolder
        return CECTmsLabelsRequestBean(
            "INQUIRY", inquiryInfo?.addressId ?: "", "APP", inquiryInfo?.inquiryId ?: "", productItems
        )
    }

    /**
     * Sends one parameter entry per quote. A missing source becomes "AUTO" and other missing
     * strings become empty. The category code, parts number and standard name code come from the
     * ancestor three parent levels up.
     */
    fun buildInquiryRequest(quotes: List<CECQuoteItemV3Bean>): QuoteExtraInfoRequest {
        val inquiryList = ArrayList<QuoteExtraInfoParams>()
        quotes.forEach { bean ->
            inquiryList.add(
                QuoteExtraInfoParams(
                    bean.quotationProductId ?: "",
                    bean.source ?: "AUTO",
                    bean.brandId ?: "",
                    bean.partType ?: "",
                    bean.partsNum ?: "",
                    bean.storeInfo?.supplierCompanyId ?: "",
                    bean.parent?.parent?.parent?.categoryCode ?: "",
                    bean.parent?.parent?.parent?.partsNum ?: "",
                    bean.parent?.parent?.parent?.standardNameCode ?: "",
                    bean.productId ?: "",
                    bean.storeId ?: ""
                )
            )
        }
        // The inquiry id, type and sale model come from the first quote only, and an empty list
        // throws here.
        val inquiryInfo = quotes[0].quotationResult?.paramsHolder
        return QuoteExtraInfoRequest(
            inquiryList,
            inquiryInfo?.inquiryId ?: "",
            inquiryInfo?.inquiryType ?: "",
            inquiryInfo?.saleModelCode ?: ""
        )
    }

    /**
     * Keeps items whose itemViewType is 4098 or 4101 and casts them to QuoteResults; such an item
     * of another class throws ClassCastException. Then it drops results with a null or empty
     * quoteId.
     */
    fun filterQuoteResults(list: List<CECQuotationBaseBean>): List<CECQuotationResultBean.QuoteResults> {
        val quoteResults = list
            .filter { it.itemViewType == 4098 || it.itemViewType == 4101 }
            .map { it as CECQuotationResultBean.QuoteResults }
            .filter { !it.quoteId.isNullOrEmpty() }
        return quoteResults.toMutableList()
    }

    /**
     * Sums unit price times quantity, using price when usePrice is true and btPrice otherwise. A
     * null price counts as 0, and a non-numeric string throws NumberFormatException. Example:
     * "2.5"×2 plus "1"×3 gives 8.0, returned as "8.0".
     */
    fun calculateTotalPrice(usePrice: Boolean, favourList: List<CECQuoteResultsBaseBean>): String {
        var total = 0.0
        favourList.forEach { favour ->
            total += (if (usePrice) favour.price?.toDouble() ?: 0.0 else favour.btPrice?.toDouble() ?: 0.0) *
                favour.quantity
        }
        return total.toString()
    }

    /**
     * Splits the list into consecutive subList views of chunkSize, with a shorter last chunk for
     * any remainder. Example: 7 items with size 3 give groups 2 and redundancy 1, so i=0 and i=1
     * add [0,3) and [3,6) and i=2 adds [6,7). With no remainder the last pass adds nothing. An
     * empty list gives no chunks, and a chunkSize of 0 throws ArithmeticException.
     */
    fun <T> chunkList(list: List<T>, chunkSize: Int): List<List<T>> {
        val chunkedList = ArrayList<List<T>>()
        val groups = list.size / chunkSize
        val redundancy = list.size % chunkSize
        for (i in 0..groups) {
            if (i < groups) {
                chunkedList.add(list.subList(i * chunkSize, i * chunkSize + chunkSize))
            } else if (redundancy > 0) {
                chunkedList.add(list.subList(i * chunkSize, list.size))
            }
        }
        return chunkedList
    }

    /**
     * Copies coupon, buyer, sales, after-sale and remark fields from each product onto every quote
     * result whose quoteId equals its productId. All pairs are compared, so a later product with
     * the same id overwrites an earlier one. Results with no match are left unchanged.
     */
    fun applyProductsInfo(
        products: List<CECPayloadResBean.ProductsInfo>,
        quoteResults: List<CECQuotationResultBean.QuoteResults>,
    ) {
        products.forEach { productsInfo ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quoteId == productsInfo.productId) {
                    quoteResult.apply {
                        brandCouponDescList = productsInfo.brandCouponDescList
                        isRegularBuyer = productsInfo.isRegularBuyer
                        lastPurchaseDay = productsInfo.lastPurchaseDay
                        brandTotalSales = productsInfo.brandTotalSales
                        aftersaleRatio = productsInfo.aftersaleRatio
                        isShowIntroduction = productsInfo.isShowIntroduction
                        aeRemark = productsInfo.aeRemark
                        newAeRemark = productsInfo.newAeRemark
                        aeRemarkImageUri = productsInfo.aeRemarkImageUri
                        brandCouponName = productsInfo.brandCouponName
                    }
                }
            }
        }
    }

    fun applyExtraInfo(
        quoteExtraInfo: QuoteExtraInfo?,
        quoteResults: List<CECQuoteItemV3Bean>,
    ) {
        // Attaches each extra entry to every quote whose quotationProductId equals its quoteId. A
        // null response or list changes nothing.
        quoteExtraInfo?.inquiryExtraInfo?.forEach { extra ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quotationProductId == extra.quoteId) {
                    quoteResult.extra = extra
                }
            }
        }
    }

    fun applyInvoicePackageInfo(
        invoiceLabels: CECTmsLabelsResBean?,
        noInvoiceLabels: CECTmsLabelsResBean?,
        quoteResults: List<CECQuotationResultBean.QuoteResults>,
    ) {
        // Invoice labels set invoicePackageInfoShow, and no-invoice labels set
        // notInvoicePackageInfoShow. Each response may be null on its own, and a null
        // packageInfoShow becomes an empty string.
        invoiceLabels?.productsInfo?.forEach { productsInfo ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quoteId == productsInfo.productId) {
                    quoteResult.invoicePackageInfoShow = productsInfo.packageInfoShow ?: ""
                }
            }
        }
        noInvoiceLabels?.productsInfo?.forEach { productsInfo ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quoteId == productsInfo.productId) {
                    quoteResult.notInvoicePackageInfoShow = productsInfo.packageInfoShow ?: ""
                }
            }
        }
    }

    fun applyStoreRanges(list: List<StorePriceRangeBean>?, stores: List<CECInquiryStoreInfoV3Bean>) {
        // Stores with a matching storeId get the range object itself, and the others keep their
        // current range.
        list?.forEach { storePriceRange ->
            stores.forEach { store ->
                if (store.storeId == storePriceRange.storeId) {
                    store.range = storePriceRange
                }
            }
        }
    }

    fun applyInvoiceTms(
        invoiceLabels: CECTmsLabelsResBean?,
        noInvoiceLabels: CECTmsLabelsResBean?,
        quoteResults: List<CECQuoteItemV3Bean>,
    ) {
        // Same matching as above but keyed on quotationProductId, and it stores the whole product
        // info object.
        invoiceLabels?.productsInfo?.forEach { productsInfo ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quotationProductId == productsInfo.productId) {
                    quoteResult.invoiceTms = productsInfo
                }
            }
        }
        noInvoiceLabels?.productsInfo?.forEach { productsInfo ->
            quoteResults.forEach { quoteResult ->
                if (quoteResult.quotationProductId == productsInfo.productId) {
                    quoteResult.noInvoiceTms = productsInfo
                }
            }
        }
    }
}
