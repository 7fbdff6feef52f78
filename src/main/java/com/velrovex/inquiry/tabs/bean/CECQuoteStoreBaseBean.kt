/*
 * Carries one quoting store's summary for an inquiry, such as counts, status, promotions, invoice
 * settings and totals, mostly as nullable strings on top of the inherited quotation bean, and is
 * Serializable.
 */
package com.velrovex.inquiry.tabs.bean

import app.promotion.PromotionDetail
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import java.io.Serializable

/**
 * Description: 报价商家的bean
 */
open class CECQuoteStoreBaseBean constructor(
    /** 商家ID*/
    var supplierCompanyId: String? = null,

    var storeId: String? = null, var storeName: String? = null,
    var storeServiceArea: String? = null, var quoteStatusId: String? = null,
    var wholeOrderQuotationStatus: String? = null,
    var quoteStatusName: String? = null,
    /** 报价*/
    var quoteNeedNumber: String? = null,
    /** 总商品数*/
    var itemCount: String? = null, var buyStatus: String? = null,
    /** 未报价数量*/
    var unquoteNeedNumber: String? = null,
    /** 优惠*/
    var promotions: List<PromotionDetail>? = null,
    /** 出发地*/
    var departureCityName: String = "",
    var unclaimedTime: Long = 0,
    var isAppointSupplier: Boolean = false,
    /**
     * 承带商图标
     */
    var iconUri: String? = null,
    /**
     * 商家评分
     */
    var storeScore: String? = null,
    /**
     * 商家销量
     */
    var sales: String? = null,
) : CECQuotationBaseBean(), Serializable {

    /**
     * Returns unquoteNeedNumber as stored, null included; open so a subclass can supply the count
     * another way.
     */
    open fun getUnquoteNumber(): String? {
        return unquoteNeedNumber
    }

    /**
     * Writes the same field getUnquoteNumber reads, so the two stay in step unless a subclass
     * overrides only one of them.
     */
    open fun setUnquoteNumber(number: String?) {
        this.unquoteNeedNumber = number
    }

    var defaultSortValue = 0

    /**
     * 开票额度
     */
    var invoiceTargetPrice: String? = null

    /**
     * 专票开票设置
     * */
    var isOpenInvoice: Boolean = false

    /** 报价总金额*/
    var targetPrice: String? = null

    /**
     * Takes only isOpenInvoice and statusId from the detail, the latter into the inherited
     * inquiryStatusId; every other field keeps its current value.
     */
    fun copyFromQuotationDetail(data: CECSupplierQuotationBean) {
        isOpenInvoice = data.isOpenInvoice
        this.inquiryStatusId = data.statusId
    }


}
