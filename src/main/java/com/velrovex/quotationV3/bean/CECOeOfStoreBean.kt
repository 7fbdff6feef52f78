/*
 * Holds one OE entry in a store's quotation list: its decode result, need, cloud stock, store
 * info, quote items, price ranges and recommendation flags, all in mutable fields that callers
 * fill. The fold count is read from stored preferences the first time it is used. The companion
 * constants are the position codes stored in multipleOeLocation, multipleOeIndex and
 * oeOfAllLocation.
 */
package com.velrovex.quotationV3.bean

import app.feedback.model.InquiryBasicInfo
import app.feedback.model.RecommendationItem
import app.feedback.model.SortAdLabelBean
import com.google.gson.JsonParser
import app.storage.PrefsHelper

class CECOeOfStoreBean : CECBaseQuotationV3Bean() {
    var decodeResultList: List<CECBaseQuotationV3Bean>? = null
    var need: CECNeedV3Bean? = null
    var oe: CECDecodeResultV3Bean? = null
    var cloudyBean: CECCloudInventoryDetailBean? = null
    var isOutOf = false
    var distanceDes: String? = null
    var storeBean: CECInquiryStoreInfoV3Bean? = null
    var hasRecommend = false
    var isFirstRecommendSupplier = false
    var storeLabelList: List<SortAdLabelBean>? = null
    var recommendation: RecommendationItem? = null
    var isRecommendationSelected = false
    var isSecondHand = false
    /**
     * Defaults to an empty list, so unlike the other list fields it is never null.
     */
    var quoteItems: List<CECQuoteItemV3Bean> = ArrayList()
    var isStrict = false
    var isRecommendationAllStockOut = false

    // Fold count read from the stored JSON config, 2 when missing or unreadable
    val productExpandNum by lazy {
        // Computed once per instance and then cached, so a later change to the stored value is not
        // seen by this object.
        try {
            val storeProductExpand = PrefsHelper.getString(
                "ec_pre_data",
                "STORAGE_KEY_ALL",
                ""
            )
            // Empty stored text parses to a JSON null, so asJsonObject throws and the catch
            // returns 2; a missing key makes get return null and asInt fails the same way.
            JsonParser().parse(storeProductExpand).asJsonObject.get("storeSkuFoldNum").asInt
        } catch (e: Exception) {
            2
        }
    }
    var minPrice = 0.0
    var maxPrice = 0.0
    var minBtPrice = 0.0
    var maxBtPrice = 0.0
    var quoteBasicInfo: InquiryBasicInfo? = null //流转询价单信息
    var quoteFolded: Boolean? = null //采购车内报价单折叠
    var schemeId: String? = null
    var schemeName: String? = null
    var facilityName: String? = null
    var facilityId: String? = null

    var oeWithOutCloudQuote: List<CECOeOfStoreBean>? = null

    //标记多个相同编码的oe在列表中的位置
    var multipleOeLocation = MULTIPLE_OE_NONE

    //多个相同编码的oe之间下标
    var multipleOeIndex = MULTIPLE_OE_FIRST

    //一条oe 在采购车中多个oe横向展示后在列表中的位置
    var oeOfAllLocation = ALL_OE_MIDDLE

    companion object {
        /**
         * -1 marks an OE with no same-code duplicates; 0, 1 and 2 mark the first, middle and last
         * of a run of duplicates.
         */
        const val MULTIPLE_OE_NONE = -1
        const val MULTIPLE_OE_FIRST = 0
        const val MULTIPLE_OE_MIDDLE = 1
        const val MULTIPLE_OE_END = 2

        /**
         * These reuse the numbers 0 to 2, but they apply only to oeOfAllLocation.
         */
        const val ALL_OE_FIRST = 0
        const val ALL_OE_MIDDLE = 1
        const val ALL_OE_END = 2
    }
}
