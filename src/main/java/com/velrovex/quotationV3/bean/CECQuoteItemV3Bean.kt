/*
 * Holds one quotation line for an inquiry: the constructor fields carry the quote as received, and
 * the body adds mutable and mostly transient state for list display, caching and links to parent
 * layers and sibling quotes. Stock questions all go through getStockList, which keeps only
 * warehouses with a positive availableToPromiseTotal; defaultStockIndex and facilityIdMap then
 * pick one entry from that filtered list. getComprehensiveSortIndex turns display type, stock and
 * the store's weekday flag into a sort key, so storeInfo should be set before sorting. The three
 * price getters choose between AT and BT values by quotationResult, so that field must be assigned
 * before prices are shown.
 */
package com.velrovex.quotationV3.bean

import app.image5.InquiryPayloadBuilder
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.quotation.bean.ProductsInfoBean
import app.feedback.model.DiscountPriceBean
import app.feedback.model.GuidanceProductItem
import app.feedback.model.CECInquiryExtraInfoV3Bean
import app.feedback.model.PromotionLabel2
import app.feedback.model.PromotionPriceRes
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuotationProductState
import app.feedback.model.QuoteResultItem
import app.feedback.model.SortAdBean
import app.feedback.model.SortAdLabelBean
import app.promotion.Promotion2
import com.google.gson.JsonObject
import app.quote.model.SuiteDetailInfo

/**
 * 每条报价
 */
data class CECQuoteItemV3Bean(
    var quotationProductId: String? = null,
    val isShowAdvFlag: Boolean = false, // 竞价广告展示标签
    val totalScore: Double = 0.0,
    val marketlabelsV2: List<SortAdLabelBean>? = null, // 车场标签
    val storelabelsV2: ArrayList<SortAdLabelBean>? = null, //门店标签
    val shiplabelsV2: List<SortAdLabelBean>? = null, //配送标签
    val servicelabelsV2: List<SortAdLabelBean>? = null, //服务标签
    val sortAd: SortAdBean? = null,
    val promotionLabels: List<PromotionLabel2>? = null,
    val isOrdered: Boolean? = false,
    val isQuickQuote: Boolean = false, // 是否是快捷咨询
    val departureId: String? = null, // 发车点id
    val departure: String? = null, // 发车点
    val sellerPrice: String? = null, // 商家销售价-AT价
    val sellerBtPrice: String? = null, // 商家销售价-BT价
    val priceAdjustId: String? = null, //	排价体系的产品id信息
    val partition: String? = null, // 所在分区
    val isOriginalAssort: Boolean = false,//是否是原厂分选件true是 false不是
    val isProductSet: Boolean = false,//是否是套公品 true是 false不是
    val productSetCode: String? = null,//套公品ID
    val atBoxFee: String? = null, // 箱包邮费AT
    val btBoxFee: String? = null, // 箱包邮费BT
    val partsBrandQuality: String? = null, //	配件品质（一级）
    val partsBrandQualityId: String? = null, // 配件品质ID
    val isReplacement: Boolean = false, // 是否是自带配件
    val replacementType: String? = null, //	自带配件类型
    val brandIntroductionUrl: String? = null, //	品牌品质介绍URL
    val quotedUserId: String? = null, //	报价人
    var partsNum: String? = null, // 配件编码
    var partsName: String? = null,
    val originOeNumber: String? = null, //原厂编码
    val productId: String? = null, //配件产品id
    val storeId: String? = null,
    val storeName: String? = null, //	门店名称
    val brandName: String? = null, // 配件品牌
    val brandId: String? = null, // 报价品牌id
    val partType: String? = null, // 配件分类
    val partTypeDesc: String? = null, // 配件分类描述
    val partsBrandQualityAndBrandName: String? = null, // 品质品牌名称拼接
    val taxRate: Float = 0F, // 税率
    val remark: String? = null, // 	备注信息
    val arrivalTime: Long = 0, // 预计到货时间
    val productType: String? = null, // 商品属性
    val quantity: Int = 0, // 数量
    val price: String? = null, //	  产品价格
    val btPrice: String? = null, //	产品价格
    val source: String? = null, // 	产品来源
    val instruction: String? = null, //颜色/配置说明
    var stockInfo: List<CECQuotationResultBean.StockInfo>? = null,
    val unsaleableRemark: String? = null, //	不可售后理由
    val exceptionWarningDescription: String? = null, //	异常预警描述
    val combinedRecommendDescription: String? = null, //	组合推荐描述
    val isDistributeSource: Boolean = false, //	是否分发配货
    val ruleId: String? = null, //	规则id
    val isSupplementResources: Boolean = false, //	是否补充货源
    val brandLabels: List<Any>? = null, //	品牌标签
    val storeLabelContent: String? = null, //	门店标签-内容
    val storeLabelUrl: String? = null, //	门店标签-url
    val isQuotationNoInventory: Boolean = false, // 是否属于"无货难求"
    val productVersion: String = "",
    val displayType: String? = null, // "displayType": "FOLD"（折叠）-"HIDE"（隐藏）
    var quotationSortIndex: Int = 0, // 默认排序下标
) : CECBaseQuotationV3Bean() {
    // 是否是优先推荐 默认关闭状态
    var isRecommendSelected = false

    // 默认索引
    var defaultStockIndex = 0

    // 默认分类id，只在尚未设置时生效
    var defaultSchemeId: String? = null
        set(value) {
            // Only the first non-empty value sticks; once a scheme id is stored, later
            // assignments, including null, are ignored, while assigning null or empty before then
            // leaves it open.
            if (field.isNullOrEmpty()) field = value
        }

    // 当前所在分类的下标
    var indexOfList: Int = -1

    @Transient
    var facilityList: MutableList<String> = mutableListOf()

    // 同款 返回上一级，辅助字段
    @Transient
    var isStoreRecommendQuote = false

    //同款 子报价来自主报价
    @Transient
    var mainQuoteOfStore: CECQuoteItemV3Bean? = null

    //同款 推荐报价的子集
    @Transient
    var recommendQuoteOfStore: List<CECQuoteItemV3Bean>? = null

    // 这个子集是否是顶层分类的子集
    @Transient
    var isCloseToTopLayerFold = false

    // 是否是报价列表中的第一个
    @Transient
    var isFirst = false

    // 是否是报价列表中的最后一个
    @Transient
    var isLast = false

    // 上一层
    @Transient
    var parent: CECSubLayerV3Bean? = null

    // 标签
    var labelMarketShowCount = -1
    var labelStoreShowCount = -1
    var labelIsFolded = true

    @Transient
    var facilityId: String? = null
    // Not transient, so it is kept with the bean; a key is the id passed to getCurrentStockInfo
    // and the value is the facilityId that entry must match.
    val facilityIdMap = hashMapOf<String, String>()

    @Transient
    var recommendSortIndex: Int = 0

    // 关联信息
    @Transient
    var suiteDetailInfo: SuiteDetailInfo? = null
    var specialTopItem: CECSpecialTopV3Bean? = null

    @Transient
    var cloudyBean: CECCloudInventoryDetailBean? = null

    var showQualityName: String? = null
    var showSubQualityName: String? = null

    // Penalties apply only when isOrdered is exactly false, so null skips them; for example index
    // 5 with FOLD display, no stock and a non-weekday store gives 5+100000+10000+1000 = 111005,
    // and a negative totalScore adds 100 for 111105.
    fun getComprehensiveSortIndex(): Int {
        var comIndex: Int = quotationSortIndex
        if (isOrdered == false) {
            if (isGotOutOfLine()) {
                comIndex += 100000
            }
            if (isOutOfStock()) {
                comIndex += 10000
            }
            // A missing storeInfo or a null weekday flag adds nothing.
            if (storeInfo?.todayIsWeekday == false) {
                comIndex += 1000
            }
        }
        return if (totalScore < 0) comIndex + 100 else comIndex
    }

    // Read by getComprehensiveSortIndex, so assign it before sorting by that key.
    @Transient
    var storeInfo: CECInquiryStoreInfoV3Bean? = null

    // The held state is transient, so it is left out of serialization; a deserialized bean builds
    // a new one on first access.
    @Transient
    private var qssHolder: QuotationProductState? = null

    val qss: QuotationProductState
        // Created once under the bean's lock with the id present at first access; a null id
        // becomes an empty string, and later changes to quotationProductId do not reach the held
        // state.
        @Synchronized get() = qssHolder ?: QuotationProductState(quotationProductId ?: "").also { qssHolder = it }

    @Transient
    var decodeResult: CECDecodeResultV3Bean? = null

    var invoiceDiscountCardGuidance: GuidanceProductItem? = null

    var noInvoiceDiscountCardGuidance: GuidanceProductItem? = null

    @Transient
    var invoiceDiscountPrice: DiscountPriceBean? = null

    @Transient
    var noInvoiceDiscountPrice: DiscountPriceBean? = null

    @Transient
    var invoicePromotionPrice: PromotionPriceRes? = null

    @Transient
    var noInvoicePromotionPrice: PromotionPriceRes? = null

    // true代表收起状态
    var labelFoldState = false

    @Transient
    var quotaCustomParams: JsonObject? = null

    // 缓存解析结果
    @Transient
    var invoiceTms: ProductsInfoBean? = null

    @Transient
    var noInvoiceTms: ProductsInfoBean? = null

    // 缓存标签聚合
    @Transient
    var promotions: List<Promotion2>? = null

    // 获取对应仓库的库存
    fun getCurrentStockInfo(facilityId: String?): CECQuotationResultBean.StockInfo? {
        // A null facilityId or one missing from the map yields no mapped id, and the default index
        // is used instead.
        val tempFacilityId = facilityIdMap[facilityId]
        if (tempFacilityId.isNullOrEmpty()) {
            // defaultStockIndex counts positions in the filtered list, not in the raw stockInfo,
            // and an out-of-range index returns null.
            return getStockList().getOrNull(defaultStockIndex)
        } else {
            // The search runs over the filtered list, so a mapped warehouse with no stock returns
            // null rather than a zero-stock entry.
            return getStockList().firstOrNull {
                it.facilityId == tempFacilityId
            }
        }
    }

    // 获取对应报价的接口请求参数
    fun getSingleQuotaCustomParams(status: String): JsonObject {
        // Built on the first call only; later calls return the cached object even when a different
        // status is passed, until quotaCustomParams is set back to null.
        if (quotaCustomParams == null) {
            quotaCustomParams = InquiryPayloadBuilder.buildConsultProductJson(this, status)
        }
        return quotaCustomParams!!
    }

    // 过滤没有库存的配货点
    fun getStockList(): List<CECQuotationResultBean.StockInfo> {
        // A new list is built on every call, so callers may change it freely; null or empty
        // stockInfo gives an empty list.
        val list = mutableListOf<CECQuotationResultBean.StockInfo>()
        if (!this.stockInfo.isNullOrEmpty()) {
            this.stockInfo?.forEach {
                if (it.availableToPromiseTotal > 0) {
                    list.add(it)
                }
            }
        }
        return list
    }

    fun isGotOutOfLine(): Boolean {
        if (displayType.isNullOrEmpty()) {
            return false
        }
        // Matching is exact and case-sensitive, so any other value, such as "fold", leaves the
        // quote in the normal order.
        return displayType == "FOLD" || displayType == "HIDE"
    }

    // 是否无货：没有有货的配货点，或默认配货点无货
    fun isOutOfStock(): Boolean {
        // Example: stockInfo has one warehouse at 0 and one at 3, so the filtered list holds only
        // the second; defaultStockIndex 0 reads 3 and is in stock, while index 1 finds nothing and
        // counts as out of stock.
        return getStockList().isEmpty() || isOutOfStock(defaultStockIndex)
    }

    // 指定下标的配货点是否无货
    fun isOutOfStock(index: Int): Boolean {
        if (stockInfo.isNullOrEmpty() || getStockList().isEmpty()) {
            return true
        }
        // Negative indexes, including the -1 used elsewhere as "unset", are treated as no stock.
        if (index <= -1) {
            return true
        }
        // Positions refer to the filtered list, so an index past its end counts as out of stock.
        return (getStockList().getOrNull(index)?.availableToPromiseTotal ?: 0) <= 0
    }

    // 指定仓库是否无货
    fun isOutOfStock(facilityId: String?): Boolean {
        // Unlike getCurrentStockInfo, the id is not translated through facilityIdMap, and the raw
        // stockInfo is searched instead of the filtered list.
        if (facilityId.isNullOrBlank()) {
            return true
        }
        if (stockInfo.isNullOrEmpty()) {
            return true
        }
        return (stockInfo?.firstOrNull {
            it.facilityId == facilityId
        }?.availableToPromiseTotal ?: 0) <= 0
    }

    fun isInTopLayer(): Boolean {
        // True only when the layer two steps up reports top layer; a missing parent or grandparent
        // gives false.
        return (this.parent?.parent?.isTopLayer()) ?: false
    }

    /***报价价格***/
    // 箱包邮费
    fun getShowBoxPrice(): String? {
        // AT fields are used only when the inquiry is open-invoice (isOpenInvoice). A missing quotationResult or
        // paramsHolder falls back to the BT fields, and the same applies to the two price getters
        // below.
        return when (this.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            // AT价
            true -> {
                this.atBoxFee
            }
            // BT价
            else -> {
                this.btBoxFee
            }
        }
    }

    // 价格
    fun getShowPrice(): String? {
        return when (this.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            // AT价
            true -> {
                // Both price fields follow the same rule as the box fee: the open-invoice flag
                // alone decides which one is shown.
                this.price
            }
            // BT价
            else -> {
                this.btPrice
            }
        }
    }

    /***返回售价***/
    fun getShowSellPrice(): String? {
        return when (this.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            // AT价
            true -> {
                this.sellerPrice
            }
            // BT价
            else -> {
                this.sellerBtPrice
            }
        }
    }

    // 关联信息popwindow窗口位置的状态
    var groupIndex = 0

    @Transient
    var quoteResultItem: QuoteResultItem? = null //搜索结果的数据source类型

    // Until this is assigned, every price getter above falls back to the BT value.
    @Transient
    var quotationResult: QuotationNeeds? = null //整单数据source类型

    @Transient
    var extra: CECInquiryExtraInfoV3Bean? = null
    // Kept in serialization, unlike the neighbouring references to result data.
    var quotationIndex = 0
}
