/*
 * Holds one quoted product row as a serializable bean with mutable fields for pricing, stock,
 * brand, invoice, sorting, ads and logistics data, plus nested serializable types for label ads,
 * sort ads, logistics, ETA details and media. Inquiry-level values are not part of the row data
 * and are pulled in afterward by copyFromQuotationDetail. A few members derive values on read
 * rather than storing them: isNoBuyAndTop and isNewTop combine supplier flags, getStockList
 * filters stock entries by available quantity, and getPartTypeValue maps partType to a rank
 * (original 11000, brand 12000, oil 13000, anything else 20000). isOriginOemPart compares
 * qualityLayer against a quality key.
 */
package com.velrovex.inquiry.tabs.bean

import app.inquiry.filter.QualityType
import app.inquiry.model2.EtaLabelDetail
import app.promotion.Promotion2
import app.promotion.PromotionDetail
import app.quote.model.SuiteDetailInfo
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import com.velrovex.platform.bean.CECServiceLabel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments and
 * filled field by field; afterSalePolicys is read from the JSON key "newAfterSalePolicy" through
 * Gson's SerializedName, and defaultStockIndex starts at -1, which is not a valid index into any
 * list.
 */
open class CECQuoteResultsBaseBean(
    var quoteId: String? = null,

    var isSamePartNumber: Boolean = false, // 是否相同零件号

    var invoiceSupport: String? = null, // 是否支持同品牌开票

    var invoiceTypeSupport: String? = null, // 支持的开票类型

    var isOrdered: Boolean = false, // 是否是AE下单的商品

    var isQuickQuote: Boolean = false, // 是否快速询报价

    // 库存
    var inventoryValue: String? = null,

    var departureId: String? = null,

    var departure: String? = null, // 发货地

    // 门店的售价
    var sellerPrice: String? = null,

    // 门店的核心件售价
    var sellerBtPrice: String? = null,

    var priceAdjustId: String? = null, // 商品价格调整id

    var isOnline: Boolean = false, // 是否是门店上传的

    var qualitySortValue: Int = 0, // 排序用

    var distanceSortValue: Int = 0, // 排序用

    var priceSortValue: Int = 0, // 排序用

    var btPriceSortValue: Int = 0, // 排序用

    var timeSortValue: Int = 0, // 排序用

    var originalSortValue: Int = 0, // 排序用

    var deliveryTimeSortValue: Int = 0, // 排序用

    var stockId: String? = null,

    var isOriginalAssort: Boolean = false, // 是否原厂配商品: true 是，false 否

    var originalAssortDes: String? = null, // 原厂配商品描述

    var isRecommend: Boolean = false, // 是否推荐

    var isProductSet: Boolean = false, // 是否成套商品, true - 成套商品

    var suiteDetailInfo: SuiteDetailInfo? = null, // 成套商品信息

    var productSetName: String? = null,

    var productSetCode: String? = null,

    var atBoxFee: String? = null,

    var btBoxFee: String? = null,

    var partsBrandQuality: String? = null, // 零件品牌等级

    var partsBrandQualityId: String? = null,

    var canOpenItemInvoice: Boolean = false, // 是否可以按单开票

    var isReplacement: Boolean = false, // 是否是替换件

    var todayIsWeekday: Boolean = false, // 今天是否营业日

    var nextWeekdayDesc: String? = null, // 下一营业日描述

    var nextWeekday: Long = 0, // 下一营业日

    var brandIntroductionUrl: String? = null, // 品牌介绍网址

    var quotedUserId: String? = null,
    var quotedUserName: String? = null,

    var partsName: String? = null, // 零件名称

    var parentNeedId: String? = null, // 父询价id

    var parentOeNumber: String? = null, // 父零件号

    var originOeNumber: String? = null, // 原始零件号

    var partsNum: String? = null, // 零件号

    var productId: String? = null, // 商品ID

    var storeId: String? = null, // 门店ID

    var storeName: String? = null, // 门店名称

    var brandName: String? = null, // 品牌

    var brandId: String? = null, // 品牌id

    var partType: String? = null, // 零件类型

    var partTypeDesc: String? = null, // 零件类型描述

    var brandLabels: List<Any>? = null, // 品牌标签

    var labelAds: List<LabelAd>? = null, // 标签广告

    var taxRate: Float = 0f, // 税点

    var isRegularBuyer: Boolean = false, // 是否是大客户

    var brandTotalSales: String? = null, // 品牌总销量

    var aftersaleRatio: String? = null, // 售后比

    var isShowIntroduction: Boolean = false, // 展示品牌介绍

    var lastPurchaseDay: String? = null, // 最后购买日期

    /**
     *  AE备注
     */
    var aeRemark: String? = null,

    /**
     *  AE备注
     */
    var newAeRemark: String? = null,

    /**
     * AE备注图片
     */
    var aeRemarkImageUri: ArrayList<String>? = null,

    /**
     * 备注
     */
    var remark: String? = null,

    var imageAndDescInfos: List<ImageAndDescInfo>? = null,
    var descriptions: String? = null,

    var arrivalTime: Long = 0, // 到货时间
    var productType: String? = null,

    // 报价结果的数据结构 start ----------------------------------------------------------------------
    var quantity: Int = 0, // 商品数量
    var price: String? = null, // 门店的售价
    var btPrice: String? = null, // 门店的核心件售价

    // 售后政策
    @SerializedName("newAfterSalePolicy")
    var afterSalePolicys: List<CECServiceLabel>? = null,

    /**
     * 是否4S保障
     */
    var is4SGuarantee: Boolean = false,

    var supplierCompanyId: String? = null, // 供应商ID

    var iconUri: String? = null, // 供应商头像

    var levelValue: String? = null, // 门店等级

    var stockInfo: List<CECQuotationResultBean.StockInfo>? = null,

    var stepPrices: List<CECQuotationResultBean.StepPrices>? = null, // 阶梯价格

    // 报价结果的数据结构 end ------------------------------------------------------------------------

    var cutOffTimes: List<String>? = null, // 供应商开单截止时间列表

    var newCutOffTimes: List<String>? = null, // 供应商开单截止时间列表

    /**
     * 默认选中的仓在库存列表的索引
     */
    var defaultStockIndex: Int = -1,

    var isNeedWholePrice: Boolean = false,

    var packageInfoShow: String = "", // 套装的包含内容
    var invoicePackageInfoShow: String = "", // 可开票商品套装的包含商品明细
    var notInvoicePackageInfoShow: String = "", // 不可开票商品套装的包含商品明细

    var isOpenInvoice: Boolean = false, // 是否可开票

    // 开票类型
    var invoiceType: String? = null,

    // 博世门店优先提示
    var boschPointTip: String? = null,
    var showPointLogo: Boolean = false, // 门店是否显示博世logo

    var isBoschSupplier: Boolean = false, // 标识商品的供货商是否为博世
    var isExclusiveFlag: Boolean = false, // 门店专属商品
    var isDistributeSource: Boolean = false, // 标识判定卖家 是否为 边发
    var ruleId: String? = null, // 优先策略Id
    var isTop: Boolean = false, // 是否置顶
    var partsBrandQualityAndBrandName: String? = null, // 由品牌等级和品牌两个字段合并而来的零件品牌等级
    var isAppointSupplier: Boolean = false,

    var isSupplementResources: Boolean = false,

    var addressId: String? = null,

    var partition: String? = null, // 商品所属分区
    var qualityPartitionSortDescValue: Float = 0f, // 商品分区内排序因子

    var isAppFold: Boolean = false, // 商品是否折叠
    var isAlwaysShow: Boolean = false, // 商品是否一直展开

    var storeLabelContent: String? = null,
    var storeLabelUrl: String? = null,
    var isShowAd: Boolean = false, // 是否显示广告
    var storeCategoryScore: Int = 0, // 品类信任分
    var storeScore: String? = null, // 门店信任分
    var sales: String? = null, // 销量
    var brandCouponName: String? = null, // 品牌优惠券名称
    var brandCouponDescList: List<String>? = null // 品牌优惠券描述
) : CECQuotationBaseBean(), Serializable {

    // Declared in the class body rather than the constructor, so these logistics fields, like the
    // other body properties below, can only be set after construction.
    var wholionLogisticsDTO: WholionLogistics? = null // 物流信息
    var wholionLogisticsEtaDTO: WholionLogisticsEta? = null // 物流信息
    // Only the V2 type overrides equals and hashCode, so only this field compares by content; the
    // other two compare by identity.
    var wholionLogisticsEtaV2DTO: WholionLogisticsEtaV2? = null // 物流信息V2

    var sortAd: SortAd? = null // 排序广告

    var defaultSortValue: Int = 0 // 默认排序值
    // The getter never reads the stored value, so anything assigned here is ignored on read; e.g.
    // isExclusiveFlag true with the other flags false and ruleId null gives true, and any non-null
    // ruleId, even an empty one, also gives true.
    var isNoBuyAndTop: Boolean = false // 由门店标识和优先策略计算
        get() {
            return isBoschSupplier || isAppointSupplier || isExclusiveFlag || isDistributeSource
                    || ruleId != null
        }
    var unsaleableRemark: String? = null // 商品不可售原因
    var couponsPromotions: List<Promotion2>? = null // 门店优惠券信息
    var promotions: List<PromotionDetail>? = null // 营销活动
    var exceptionWarningDescription: String? = null
    // Each channel or layer code has a matching display name; qualityLayer is the code that
    // isOriginOemPart tests.
    var qualityChannel: String? = null // 渠道商品渠道
    var qualityChannelName: String? = null // 渠道商品渠道name
    var qualityLayer: String? = null // 渠道商品质量层级
    var qualityLayerName: String? = null // 渠道商品质量层级 name
    var actualSortValue: Int = 0 // 实际排序值

    var isShowDispatchQuote: Boolean = false // 是否显示派单
    // Filled by copyFromQuotationDetail from the quotation's isSimpleInquiry flag.
    var isSimple: Boolean = false // 是否是轻询价
    var resolveId: String? = null // 答复id
    var merchantDepartureId: String? = null // 商家发货地址ID
    var combinedRecommendDescription: String? = null // 组合推荐描述

    // Several constructor properties are private and have no accessors here, so outside code can
    // only read adIds, adLocationId, labelId, labelName and labelType; there is no no-argument
    // constructor.
    class LabelAd(
        var adIds: ArrayList<String>?,
        var adLocationId: String?,
        private var floatingContent: String?,
        var labelId: String?,
        var labelName: String?,
        var labelType: String?,
        private var labelTypeName: String?,
        private var notes: String?,
        private var promotionSource: String?,
        private var url: String?
    ) : Serializable {


        /**
         * Returns null when adIds is null, an empty string when it is empty, and otherwise the ids
         * joined by commas; e.g. ["a","b"] builds "a,b," and the trailing comma is then cut,
         * giving "a,b".
         */
        fun joinAdIds(): String? {
            return adIds?.run {
                buildString {
                    this@run.forEach { adId ->
                        append(adId)
                        append(",")
                    }
                    // 去掉末尾的逗号
                    if (this.length > 0) {
                        // The length check keeps an empty list from cutting below zero, so an
                        // empty list yields "".
                        setLength(this.length - 1)
                    }
                }
            }
        }

        /**
         * Declared with no members, which still lets extension functions be attached to
         * LabelAd.Companion.
         */
        companion object
    }

    // Has only a default constructor, so every field starts null and is set afterward; notes and
    // promotionSource are private and have no accessors.
    class SortAd : Serializable {
        var locationRank: String? = null
        var adLocationId: String? = null
        var adIds: ArrayList<String>? = null
        var locationArea: String? = null
        private var notes: String? = null
        private var promotionSource: String? = null
    }

    // Builds a new list on each call, so changing the result does not touch stockInfo; a null or
    // empty stockInfo gives an empty list.
    fun getStockList(): List<CECQuotationResultBean.StockInfo> {
        val stockList = mutableListOf<CECQuotationResultBean.StockInfo>()
        stockInfo.takeIf { !it.isNullOrEmpty() }?.forEach { stockInfo ->
            if (stockInfo.availableToPromiseTotal > 0) { // 可用库存
                stockList.add(stockInfo)
            }
        }

        return stockList
    }

    // deliveryTime, iconUrl and deliveryType are private with no accessors, so Kotlin code outside
    // this class cannot read them.
    class WholionLogistics : Serializable {
        var transportTime: String? = null // 运输周期
        var isWhoLion: Boolean = false
        private var deliveryTime: String? = null
        private var iconUrl: String? = null
        private var deliveryType: String? = null
        var deliveryName: String? = null // 配送方式
        var vehicleMode: String? = null // 车型模式
        var wholionLogisticsFee: String? = null // 货运费用
        var distance: String? = null // 配送距离
    }

    /**
     * 物流信息
     */
    class WholionLogisticsEta : Serializable {
        /**
         * Every field except logisticsServiceType and speedUpLogistics is private with no accessor
         * here, so outside code sees only those two.
         */
        private var productId: String? = null
        private var deliveryTime: String? = null
        private var iconUrl: String? = null // 显示的logo地址
        private var carMode: String? = null // 车型描述
        private var logisticsFee: String? = null // 物流费用
        private var isAvailable: Boolean = false // 是否可用
        var logisticsServiceType: String? = null
        private var distance: String? = null
        private var isSpeedUp: Boolean = false
        var speedUpLogistics: List<Any>? = null
    }

    // productId can be written through setProductId but has no getter; it is still part of
    // toString, equals and hashCode.
    class WholionLogisticsEtaV2 : Serializable {
        fun setProductId(productId: String?) {
            this.productId = productId
        }

        var iconUrl: String? = null // 显示的logo地址
        private var productId: String? = null // 商品id
        var etaLabels: List<EtaLabelDetail>? = null
        var defaultEta: String? = null // 默认显示的配送时间
        /**
         * The label printed, QuoteWholionLogisticsEtaV2Schema, differs from the class name, so log
         * searches must use that label.
         */
        override fun toString(): String {
            return "QuoteWholionLogisticsEtaV2Schema(productId=$productId, iconUrl=$iconUrl, defaultEta=$defaultEta, etaLabels=$etaLabels)"
        }

        /**
         * Checks identity first, then type, then the same four fields hashCode uses, so equal
         * objects always get equal hashes; etaLabels is compared with List equality, element by
         * element and in order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WholionLogisticsEtaV2) return false

            if (productId != other.productId) return false
            if (iconUrl != other.iconUrl) return false
            if (defaultEta != other.defaultEta) return false
            if (etaLabels != other.etaLabels) return false

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier combination with null counted as 0, in the order productId,
            // iconUrl, defaultEta, etaLabels; an instance with all four null hashes to 0.
            var result = productId?.hashCode() ?: 0
            result = 31 * result + (iconUrl?.hashCode() ?: 0)
            result = 31 * result + (defaultEta?.hashCode() ?: 0)
            result = 31 * result + (etaLabels?.hashCode() ?: 0)
            return result
        }


    }

    // transcodeStatus defaults to true while the other fields default to null.
    class ImageAndDescInfo(
        var resourceType: String? = null,
        var resourceValue: String? = null,
        var photoDescription: String? = null,
        var transcodeStatus: Boolean = true
    ) : Serializable{
        companion object
    }

    // Overwrites these fields unconditionally, so null values in data replace existing ones;
    // statusId lands in inquiryStatusId and carBrandId in inquiryBrandId, while every other field
    // of this bean is left as it was.
    fun copyFromQuotationDetail(data: CECSupplierQuotationBean) {
        this.boschPointTip = data.boschPointTip
        this.vin = data.vin
        this.isOpenInvoice = data.isOpenInvoice
        this.inquiryStatusId = data.statusId
        this.inquiryId = data.inquiryId
        this.inquiryBrandId = data.carBrandId
        this.isSimple = data.isSimpleInquiry // 是否是轻询价

        this.originalAssortDes = data.originalAssortDes
        this.addressId = data.addressId // 地址Id

        this.invoiceType = data.invoiceType

    }


    /**
     * 获取零件类型对应的排序值
     */
    fun getPartTypeValue() = when(partType){
        "ORIGINAL_PARTS" -> 11000
        "OIL_PARTS" -> 13000
        "BRAND_PARTS" -> 12000
        else -> 20000
    }


    // 是否置顶：AE下单的商品或无需下单置顶的商品
    fun isNewTop(): Boolean {
        // Reads isNoBuyAndTop through its getter, so the result follows the current supplier flags
        // and ruleId rather than any value assigned to that property.
        return isOrdered || isNoBuyAndTop
    }

    /**
     * 是否是原厂OEM件,识别 商品质量层级 qualityLayer 字段等于框架品质等级的 qualityLayer 的字段
     */
    fun isOriginOemPart(): Boolean {
        // Exact, case-sensitive string equality against the key of
        // QualityType.QUALITY_ORIGINAL_OEM.
        return qualityLayer == QualityType.QUALITY_ORIGINAL_OEM.key
    }

    companion object {
        /**
         * Declaring these as const val makes each a compile-time constant that can be used in when
         * branches and annotation arguments.
         */
        const val PRODUCT_TYPE_FINISHED_GOODS = "FINISHED_GOODS"
        const val PRODUCT_TYPE_DISPATCH_GOODS = "DISPATCH_GOODS"

        // 零件品牌等级
        const val INTERNAL_BRAND = "INTERNAL_BRAND" // 国产品牌
        const val EXTERNAL_BRAND = "EXTERNAL_BRAND" // 国外品牌
        const val EQUIVALENT_BRAND = "EQUIVALENT_BRAND" // 国产等同品牌
        const val SECOND_HAND = "SECOND_HAND" // 二手件
        const val OTHER_BRAND = "OTHER_BRAND" // 无名品牌
        const val COMBINED_BRAND = "COMBINED_BRAND" // 组合品牌

        // 原厂件
        const val ORIGINAL_BRAND = "ORIGINAL_BRAND" // 原厂品牌
        /**
         * The ORIGINAL_ group is kept apart from the brand-grade values above.
         */
        const val ORIGINAL_CURRENCY = "ORIGINAL_CURRENCY" // 原厂通用
        const val ORIGINAL_INLAND_4S = "ORIGINAL_INLAND_4S" // 国内原4S
        const val ORIGINAL_OTHERS = "ORIGINAL_OTHERS" // 其他原厂
    }
}
