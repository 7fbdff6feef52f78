/*
 * Holds one quoting store's data for an inquiry's quotation list. The constructor values come from
 * the server, and the mutable fields in the body are set on the client for display, quick
 * filtering and batch selection. The derived getters read both kinds: isMultiStock reads
 * facilityIds, while isWholeOrderQuote and realResolvedQuotedCount both subtract or check
 * hiddenItemCount. Because this is a data class, equals, hashCode and copy use only the
 * constructor values, so body fields are neither compared nor carried over by copy.
 */
package com.velrovex.quotationV3.bean

import app.feedback.model.InquiryBasicInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.SortAdLabelBean
import app.feedback.model.StorePriceRangeBean
import app.promotion.PromotionDetail
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean

/**
 * 询价单报价门店 v3.0
 */
data class CECInquiryStoreInfoV3Bean(
        val supplierCompanyId: String? = null,//供应商id
        val storeId: String? = null,//供应商分支ID
        val storeName: String? = null,//供应商名称
        var quoteStatusId: String? = null,//报价状态ID
        var wholeOrderQuotationStatus: String? = null,//报价单报价状态
        val quoteStatusName: String? = null,//报价状态名
        val quoteNeedNumber: Int = 0,//门店需求的条数
        val unquoteNeedNumber: Int = 0,//门店未报价的条数
        val itemCount: Int = 0,//需求商品条数
        val buyStatus: String? = null,
        val isAppointSupplier: Boolean = false,
        val iconUri: String? = null,
        val levelValue: Int = 0,//楼层的等级
        val sales: String? = null,
        val storeScore: String? = null,
        val promotions: List<PromotionDetail>? = null, //门店参与的营销活动
        val couponsPromotions: List<Any>? = null, //门店参与的优惠券营销活动
        val isOnline: Boolean = false,
        val todayIsWeekday: Boolean = false, //是否是可切单日期
        val nextWeekdayDesc: String? = null, //下一个可切单日期信息
        val nextWeekday: Long = 0L, //下一个可切单日期时间戳
        val is4SGuarantee: Boolean = false,//是否为门店4s保障
        val cutOffTimes: List<String>? = null,//门店截单时间
        val newCutOffTimes: List<String>? = null,//门店截单时间
        val isExclusiveFlag: Boolean = false, //是否是品牌专卖店
        val isBoschSupplier: Boolean = false,
        val canOpenItemInvoice: Boolean = false, //表示商品发票金额拆单配置
        val invoiceTypeSupport: String? = null, //表示油品发票类型支持
        val invoiceSupport: String? = null, //表示滤清发票类型支持

        var positioningName: String? = null,//首选供应商类型
        val isStrict: Boolean = false,//是否为 严选卖家
        val wholeOrderQuote: Boolean = false,//是否整单报价供应商
        val hiddenItemCount: Int = 0,// 隐藏报价条目数量
        val resolvedTotalCount: Int = 0,//根据服务端返回的商品列表, 解析后拳总数
        val resolvedQuotedCount: Int = 0//根据服务端返回的商品列表, 解析后报价数量(未过滤隐藏的条目数)
) : CECBaseQuotationV3Bean() {

    // True only when facilityIds holds at least two distinct ids. Since it is a set, a repeated id
    // counts once, and an empty set gives false.
    val isMultiStock: Boolean
        get() = facilityIds.size > 1

    //是否是整单报价
    val isWholeOrderQuote: Boolean
        get() = wholeOrderQuote && hiddenItemCount == 0 //过滤被隐藏的条目

    /**
     * 计算得到真实的已报价数量
     */
    val realResolvedQuotedCount: Int
        get() {
            // Removes hidden items so that only visible quotes are counted. For example, 5 quoted
            // with 2 hidden gives 3.
            val quoteCount = resolvedQuotedCount - hiddenItemCount
            // Clamps the result at zero. For example, 1 quoted with 3 hidden would give -2, which
            // is returned as 0.
            return if (quoteCount < 0) 0 else quoteCount
        }

    //界面展示字段
    var index: Int = 0//供应商索引 - list中的位置
    var isMeetQuickFilter: Boolean = false//是否满足快捷过滤的条件

    var isAllStockOut: Boolean = false //是否整单无货
    var storeHasQuote: Boolean = false //是否有报价
    // A copy() of this bean starts with this reset to false, because body fields are not copied.
    var isSelected: Boolean = false //表示是否被选中（批量操作）
    var quotedUserId: String? = null //供应商分配的报价员工userId
    // Read on every call to isMultiStock, so adding ids here or replacing the set changes that
    // result at once.
    var facilityIds: HashSet<String> = HashSet()//门店分配的仓库id
    var storeOfQualitySet: HashSet<String> = HashSet()

    var quoteBasicInfo: InquiryBasicInfo? = null//报价信息
    var quoteNeed: QuotationNeeds? = null //需求信息
    var hasPromotion: Boolean = false //门店参与的营销活动
    var hasOriginalAssortQuote: Boolean = false //可以原配车型报价
    var range: StorePriceRangeBean? = null //门店综合价的最高和最低价
    var storeLabelsV2: List<SortAdLabelBean>? = null //门店标签
    var showStockInfo: CECQuotationResultBean.StockInfo? = null
    var stockName: String? = null

    var contactNumber: String? = null//供应商联系电话
    var freeShipInfo: String? = null //供应商的满额包邮信息
    var hasStrictQuote: Boolean = false //是否包含有效严选报价
}
