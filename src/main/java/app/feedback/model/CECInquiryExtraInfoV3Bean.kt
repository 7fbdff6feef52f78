/*
 * Holds the extra details for one quote in an inquiry as a mutable, serializable data class.
 * Almost every reference field is nullable, so readers must check for null as well as for empty
 * lists.
 */
package app.feedback.model

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.platform.bean.CECServiceLabel
import java.io.Serializable

/**
 * All eighteen fields are constructor parameters with no defaults, so every caller must pass each
 * one. Only the three Booleans can never be null. Purchase days, total sales and after-sale ratio
 * are kept as text, not numbers. aeRemarkImageUri is an ArrayList, not a read-only List. Java
 * serialization succeeds only if the nested bean types are also serializable.
 */
data class CECInquiryExtraInfoV3Bean(
    var quoteId: String?,
    var imageAndDescInfos: List<CECQuoteResultsBaseBean.ImageAndDescInfo>?,  //拍照说明
    var descriptions: String?,
    var afterSalePolicys: List<CECServiceLabel>?,
    var hasDetail: Boolean,
    var stepPrices: List<CECQuotationResultBean.StepPrices>?,
    var showPointLogo: Boolean,  //true显示积分标志
    var brandCouponDescList: List<String>?,   //里面是文案列表，可能为空
    var brandCouponName: String?,
    var isRegularBuyer: Boolean,  //true:常买客户；false：不是常买客户
    var lastPurchaseDay: String?,  //上次购买天数
    var brandTotalSales: String?,
    var aftersaleRatio: String?,
    var isShowIntroduction: Boolean,  //是否有引导
    var aeRemark: String?,  //AE备注
    var spdMainPicture: String?,
    var newAeRemark: String?,
    var aeRemarkImageUri: ArrayList<String>?  //AE备注图片列表
) : Serializable
