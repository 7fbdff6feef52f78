/*
 * Holds the data for one OE part within a supplier quotation. The constructor carries the per-part
 * fields: quote status, rare-part info, find-goods state, quality lists and the out-of-stock and
 * supplemental resource lists. Two copy methods then fill in the decoding remark and the
 * inquiry-level vehicle data from other beans. They write disjoint sets of properties, so they can
 * be called in either order. The companion's string constants name the status values that the
 * status fields hold.
 */
package com.velrovex.inquiry.tabs.bean

import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import java.io.Serializable

/**
 * The class is open and Serializable, so subclasses and their fields are serialized along with
 * these constructor properties.
 */
open class CECOeResultBaseBean (
        var remark: String? = null,//备注
        var oeId: String? = null,//oe号
        var remarkImgs: MutableList<String>? = null,//备注图片
        var competitivePrice: String? = null,//目标价格

        var statusId: String? = null,//报价状态 QUOTE(报价) UNQUOTE(未报价) OUT_OF_STOCK(缺货) IS_CLOSED(已关闭)
        var statusDesc: String? = null,//报价状态描述

        var partsName:String? = null,
        var partsNum:String? = null,
        var status4sValue:String? = null,
        var isFastOeParts:Boolean= false,
        var quantity:Int= 0,

        var recommendAmount:Int = 0,//建议上架精品件数量

        var outOfStocks:List<CECQuotationResultBean.QuoteResults>? = null, //缺货列表
        var supplementResources:List<CECQuotationResultBean.QuoteResults>? = null,//OE补充资源

        //需求字段
        var needId:String? = null,
        var createdBy:String? = null,//创建人

        var isRare: Boolean = false, //是否为小众件
        var maxRange: String? = null, //小众件范围
        var rareDesc: String? = null, //小众件范围文字描述（1.进口车留样 2.预估时间）

        var isEnableToFindGoods: Boolean = false, //是否可以帮我找货
        var findGoodsSkuStatusId: String? = null, //帮我找货状态码（BOOKED：已受理 WORK_OUT：已找到 INSTOCK：全球门店有货 UNSTOCK：全球门店暂无货源）
        var findGoodsSkuStatusDesc: String? = null, //帮我找货状态文字描述

        //OE件图片
        var attachId:String? = null,
        var storeHolidayDesc: String? = null, //门店休息日信息
        var qualitiesType: List<String>? = null,
        var qualities :List<Any>? = null,
        var qualityLayerFoldQuantity :List<Any>? = null,
        var qualityLayerDisplaySequences  :ArrayList<String> = arrayListOf<String>()
): CECQuotationBaseBean(), Serializable {
    var saleModelName: String? = null
    // This starts as true, unlike most of the flags here.
    var isAlwaysQuoteEmpty = true

    //分销子列表
    var expendShowCount = 0//展开显示分销需求的个数

    // These decode fields are set only by copyFromNeed. They are kept separate from the part's own
    // remark and remarkImgs.
    var deCodeRemark:String? = null//解码备注
    var deCodeRemarkImgs:List<CECQuotationResultBean.Images>? = null//解码备注图片
    var carBrandName: String? = null
    var carModelName: String? = null
    var needsName: String? = null

    var serialNumber: Int = 0  // 用于4s解码数量统计展示


    // This defaults to true until a caller clears it.
    var isHasBomb = true

    var isSimple = false

    var isFromEPC = false //是否是EPC

    var bombPicBean: BombPicsBean.BombPicBean? = null

    var changeNeedsName: String? = null

    //OE从上到下的顺序由此字段控制
    var screenNumber: Int = 0


    // Each call overwrites the three decode-related properties with the need's values, including
    // any nulls it holds.
    fun copyFromNeed(need: CECSupplierQuotationBean.Need){
        deCodeRemark = need.remark
        deCodeRemarkImgs = need.images
        needsName = need.needsName  //解码结果
    }

    // Copies the vehicle and inquiry values. vin, inquiryStatusId, inquiryId, inquiryBrandId,
    // brandLogo and markedType are not declared in this class, so these assignments reach into the
    // CECQuotationBaseBean state.
    fun copyFromQuotationDetail(data: CECSupplierQuotationBean){
        vin = data.vin
        isSimple = data.isSimpleInquiry
        // The inquiry's status goes into inquiryStatusId, not into statusId, so the part's own
        // quote status stays as it was.
        inquiryStatusId = data.statusId //去报价状态，关闭详情的时候可能关闭也可能进行中
        inquiryId = data.inquiryId
        inquiryBrandId = data.carBrandId
        brandLogo= data.brandLogo
        saleModelName = data.saleModelName
        carModelName = data.carModelName
        carBrandName = data.carBrandName
        markedType = data.markedType
    }


    // These are plain String constants rather than an enum. Status values from the data that are
    // not in this list are kept as they are and simply match no constant.
    companion object {
        //公共
        const val STATUS_DRAFT = "DRAFT"               //草稿
        const val STATUS_QUOTE = "QUOTE"               //已报价（已供货）
        const val STATUS_UNQUOTE = "UNQUOTE"           //未报价（未处理）
        const val STATUS_OUT_OF_STOCK = "OUT_OF_STOCK" //缺货（不供货）
        const val STATUS_IS_CLOSED = "IS_CLOSED"     //已关闭（已放弃）
        const val STATUS_EXPIRED = "EXPIRED"        //已过期

        //已退回需求的状态
        const val STATUS_RETURNED = "RETURNED"

        //解码相关状态
        const val STATUS_UNCLAIMED = "UNCLAIMED" //未认领
        const val STATUS_IN_THE_DECODING = "IN_THE_DECODING" //解码中
        const val STATUS_DECODED = "DECODED" //已解码
        const val STATUS_ABATE = "ABATE" //放弃解码,供应商可以认领需求进行解码
        const val STATUS_RE_DECODE = "RE_DECODE" //重新解码
        //解码报价超时失败（报价超时，并且供应商都没有解码）
        const val STATUS_DECODING_ERROR = "DECODING_ERROR"
        //解码服务是否支持整单分销
        const val ENABLE_WHOLE_DISTRIBUTE = "ENABLE_WHOLE_DISTRIBUTE"   //支持
        /**
         * This pairs with ENABLE_WHOLE_DISTRIBUTE as the two states for whole-order distribution
         * support.
         */
        const val DISABLE_WHOLE_DISTRIBUTE = "DISABLE_WHOLE_DISTRIBUTE"  //不支持
        //单据分销
        const val WHOLE_DISTRIBUTED = "WHOLE_DISTRIBUTED"
    }
}
