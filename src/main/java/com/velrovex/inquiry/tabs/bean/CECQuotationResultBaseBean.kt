/*
 * Holds the shared data of one inquiry and its quoting state, which concrete result beans extend:
 * vehicle, location, status, invoice flags, picture lists and quote counts. Every constructor
 * property is mutable and has a default. Subclasses supply the quoting stores, the user needs, the
 * original need names and the mapping of exploded-view pictures onto result rows. The base keeps a
 * string-keyed flat map of results, which starts empty.
 */
package com.velrovex.inquiry.tabs.bean

import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CECQuotationHideBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor on the JVM.
 * Numeric fields start at 0, flags at false, and the display-sequence list starts as a fresh empty
 * ArrayList for each instance.
 */
abstract class CECQuotationResultBaseBean(
    var seriesId: String? = null,
    var locationId: String? = null,
    var locationName: String? = null,
    var seriesZh: String? = null,//询价对应实体车型中文
    var seriesEn: String? = null,//询价对应实体车型英文
    var provinceGeoId: String? = null,
    var cityGeoId: String? = null,
    var countyGeoId: String? = null,
    var addressId: String? = null,
    var villageGeoId: String? = null,
    var saleModelName: String? = null,//内部编号
    var saleModelCode: String? = null,//外部编号
    var inquiryAddress: String? = null,
    var inquiryId: String? = null,
    var createdBy: String? = null,//--询价用户ID
    var createdName: String? = null,//--询价用户名称
    var statusId: String? = null,//询价状态
    var statusDesc: String? = null,//询价状态描述
    var isOpenInvoice: Boolean = false,//是否开发票
    var isAnonymous: Boolean = false,  // 是否匿名询价 false否 true是
    var isNeedWholePrice: Boolean = false,  // 询价是否支持整单找总价 false否 true是
    var isRequireItemInvoice: Boolean = false, //是否要求每件配件都需发票
    var remarkForStatusChanged: String? = null, // 询价状态改变备注
    var qualities: List<CECQuotationResultBean.Qualities>? = null,
    var vin: String? = null,
    var carBrandId: String? = null,
    var carBrandName: String? = null,
    var carModelId: String? = null,
    var carModelName: String? = null,
    var inquiryType: String? = null,
    var contactNumber: String? = null,
    var expiredStamp: Long = 0,//询价到期时点
    var expiredDesc: String? = null,
    var createdStamp: Long = 0,
    var invoiceType: String? = null,//发票类型
    var originalAssortDes: String? = null,
    var boschPointTip: String? = null,
    var isSimpleInquiry: Boolean = false, // 询价单类型是否为简单询价
    var resolveUserId: String? = null,
    var unquoteNumber: Int = 0, // 未报价件数
    var quoteNumber: Int = 0, // 已报价件数

    var qualitiesType: List<String>? = null, // 展示标签
    var brandLogo: String? = null,  // 展示品牌logo

    var epcModelName: String? = null,
    var epcModelCode: String? = null,
    var picDemand: List<String>? = null,  // 用户输入图片说明
    var picDemandUrls: List<String>? = null,  // 输入图片url
    var picDemandDesc: List<String>? = null,  // 用户所有选择图片说明
    var partsListUrls: List<String>? = null,  // 询价时上传部件表 多个url

    var vinPicture: String? = null,  // 车身铭牌
    var markedType: String? = null,  // 询价单标记类型
    var inquiryVinModifyRecord : CECQuotationResultBean.InquiryVinModifyRecord ?= null,

    /**
     * 询价单补充资源符号，true 存在需要补充资源配件 false 不需要补充资源配件
     */
    var isSupplementResources: Boolean  = false,  // 询价单查询列表补充资源符号
    var supplementResourcesTips: String ="",
    var isCanSupplementResources: Boolean = false, // 是否可以配置补充资源

    var isAccident: Boolean = false,
    var qualityLayerDisplaySequences: ArrayList<String> = arrayListOf<String>(),
    var appFoldQuantityNum: Int = 0,//折叠提示数量

    var isExample : Boolean = false,  // true 示例询价单

    var qualityShowType : String?  = null, // 品质层展示方式

    var isAsync: Boolean = false,
    var pageSize: Int = 0,
    var totalPages: Int = 0
) : CECQuotationHideBean(), Serializable {

    // It is mutable and non-null, so callers can add or replace entries without a null check. Keys
    // are plain strings, and putting an existing key overwrites the earlier result.
    var flatMap: MutableMap<String, CECQuoteResultsBaseBean> =
        mutableMapOf()//平铺结果

    /**
     * 该询价单下的报价店铺
     */
    abstract val inquiryQuoteStores: List<@JvmWildcard CECQuoteStoreBaseBean>

    // It is a non-null String, so an implementation must return a value even when the inquiry has
    // no needs.
    abstract val originNeedNames: String

    // The argument may be null and the list entries may be null, so callers must handle both. What
    // the string keys match is left to the implementation.
    abstract fun updateBombList(bombPics:Map<String,BombPicsBean.BombPicBean>?):List<CECOeResultBaseBean?>

    /**
     * 用户需求
     */
    abstract val userNeeds: List<@JvmWildcard CECNeedBaseBean?>?
}
