/*
 * Holds one coupon record as a serializable bean and turns a subset of its fields into display
 * text. buildCouponContentDetail builds a multi-line summary and calls formatOrderType,
 * formatPaymentMethods and buildValidityPeriod for some of its lines. The summary and the validity
 * line are each cached on first build in transient lateinit fields, and later calls return the
 * stored text. equals and hashCode compare the same field set, which leaves out
 * isShowCouponContent and the two cached strings.
 */
package app.coupon.inquiry

import android.os.Bundle
import com.velrovex.base.util.DateFormatUtils
import diff.DiffItem
import java.io.Serializable

class CecPlatformCoupon: Serializable, DiffItem {

    /**
     * 优惠券金额
     */
    var couponAmount: String? = null
        /**
         * Outside code can read couponAmount but cannot assign it. buildCouponContentDetail uses
         * it as the fallback when discountCeilingAmount is null or empty.
         */
        private set

    /**
     * 抵价券面值
     */
    private var actualCouponAmount: String? = null

    /**
     * 门店列表
     */
    private var storeCodes: String? = null

    /**
     * 门店列表，名称
     */
    private var storeNames: String? = null

    /**
     * 门店信息
     */
    private var storeInfo:String? = null

    /**
     * Readable from outside but not assignable. It takes part in equals, hashCode and toString,
     * but in none of the built text.
     */
    var attachType: String? = null
        private set

    /**
     * 限制品牌
     */
    private var productBrand: String? = null

    /**
     * 限制品类，品类名称
     */
    var categoryInfo: String? = null
        /**
         * When non-empty, this value is printed verbatim as one line of the content detail.
         */
        private set

    /**
     * 限制品类id
     */
    private var categoryIds: String? = null

    /**
     * 生效时间
     */
    private var validityBeginDate:Long = 0

    /**
     * 失效时间
     */
    private var validityEndDate:Long = 0

    /**
     * 供应商公司展示名
     */
    private var supplierCompanyDisplayName: String? = null

    /**
     * 名称
     */
    var name: String? = null
        private set

    /**
     * 供应商公司名称
     */
    private var supplierCompanyName: String? = null

    /**
     * 有效期文案，首次拼接后缓存
     */
    @Transient
    lateinit var mValidityValue: String

    /**
     * 内容详情文案，首次拼接后缓存
     */
    @Transient
    lateinit var mCouponContentDetail: String

    /**
     * 是否已领取
     */
    private var isAcquired: Boolean = false

    /**
     * This is the only publicly writable field. It is left out of equals, hashCode and toString,
     * so toggling it never makes two coupons unequal.
     */
    var isShowCouponContent: Boolean = false

    /**
     * Compared in equals and hashed, but not read by any text builder here.
     */
    private var available: Boolean = false

    /**
     * 产品分类
     */
    private var productCategory: String? = null

    /**
     * 原因
     */
    private var reason: String? = null

    /**
     * 来源
     */
    private var provideOrigin: String? = null

    /**
     * 状态
     */
    private var status: String? = null

    /**
     * 优惠券模板id
     */
    private var couponTemplateId: String? = null

    /**
     * 公司id
     */
    private var companyId: String? = null

    /**
     * 公司名称
     */
    private var companyName: String? = null

    /**
     * App渠道地址
     */
    private var appChannelUrl: String? = null

    /**
     * PC网址
     */
    private var pcChannelUrl: String? = null

    /**
     * 优惠券分类
     */
    var couponType:String? = null
        private set

    /**
     * 备注
     */
    private var remark: String? = null

    /**
     * Compared in equals and printed by toString only.
     */
    private var id: String? = null

    /**
     * 订单类型，多个逗号隔开
     */
    private var orderType: String? = null

    /**
     * 订单类型，名称
     */
    private var orderTypeInfo:String? = null

    /**
     * 适用平台
     */
    private var availableChannel: String? = null

    /**
     * 适宜类型
     */
    private var category:String? = null

    /**
     * 组织编码
     */
    private var companyCode: String? = null

    /**
     * 使用时间
     */
    private var usedStamp: String? = null

    /**
     * 使用人
     */
    private var usedBy: String? = null

    /**
     * 排除门店
     */
    private var excludeStoreCodes:String? = null

    /**
     * 使用人名称
     */
    private var userByName: String? = null

    /**
     * 排除商品
     */
    private var excludeProduct: String? = null

    /**
     * 排除商品id
     */
    private var excludeProductIds: String? = null

    /**
     * 抵价券需要金额
     */
    var requirementAmount: String? = null
        /**
         * Readable from outside, but not used by any of the text builders in this class.
         */
        private set

    /**
     * Hashed as 1 or 0 like the other Boolean fields.
     */
    private var isUnderline: Boolean = false

    /**
     * 询价单id
     */
    private var inquiryId: String? = null

    /**
     * 关联公司id
     */
    private var attachCompanyId: String? = null

    /**
     * 限制类目-条件
     */
    private var categoryCondition: String? = null

    /**
     * 限制三级类目-条件
     */
    private var categoryThirdCondition: String? = null

    /**
     * 限制支付方式-条件
     */
    private var payment: String? = null

    /**
     * 订单id列表
     */
    private var orderIds: List<String>? = null

    /**
     * 限制支付方式列表
     */
    private var payments: List<String>? = null

    /**
     * 限制成本归属类型
     */
    private var costAscriptionType: String? = null

    /**
     * 优惠券模板业务范围
     */
    private var couponTemplateBusinessScope: String? = null

    /**
     * 优惠券活动id
     */
    private var couponActivityId: String? = null

    /**
     * 活动名称
     */
    private var couponActivityName: String? = null

    /**
     * 优惠券申请id
     */
    private var couponApplyId: String? = null

    /**
     * 最高可折扣金额
     */
    private var discountCeilingAmount: String? = null

    /**
     * 是否指定公司
     */
    private var isAppointCompany: Boolean = false

    /**
     * 优惠券编码
     */
    private var code: String? = null

    /**
     * Returns null whatever diffItem is passed.
     */
    override fun getChangePayload(diffItem: DiffItem?): Bundle? {
        return null
    }

    /**
     * Returns the same empty string for every instance.
     */
    override fun getItemSameId(): String {
        return ""
    }

    /**
     * 拼接内容详情
     */
    fun buildCouponContentDetail(): String {
        // Returns the cached text if it has already been built. The cache is never cleared here,
        // so the text reflects the fields as they were at the first call.
        if (this::mCouponContentDetail.isInitialized) {
            return mCouponContentDetail
        }

        // Lines are appended in a fixed order: amount, store, category, platform, order type,
        // payment, validity. Each line except the last ends with a newline.
        mCouponContentDetail = StringBuilder().apply {
            append("\u6700\u9ad8\u53ef\u62b5\u6263: ")
            // discountCeilingAmount takes priority and couponAmount is the fallback. For example,
            // discountCeilingAmount "" with couponAmount "50" prints 50, and discountCeilingAmount
            // "80" prints 80 whatever couponAmount is.
            append("${if (discountCeilingAmount.isNullOrEmpty()) couponAmount else discountCeilingAmount}\n")

            // The store line is emitted only when storeInfo is non-empty. Null and empty both omit
            // it.
            if (!storeInfo.isNullOrEmpty()) {
                append("\u9650\u5e97\u94fa: ")
                append("${storeInfo}\n")
            }

            if (!categoryInfo.isNullOrEmpty()) {
                append("\u9650\u54c1\u7c7b: ")
                append("${categoryInfo}\n")
            }

            // The platform line always appears. A null availableChannel leaves only the label with
            // an empty value.
            append("\u9002\u7528\u5e73\u53f0: ")
            append("${availableChannel ?: ""}\n")

            // Passes the class's own fields. An empty result from formatOrderType drops the whole
            // line, including its label.
            val orderTypeStr = formatOrderType(orderType, orderTypeInfo)
            if(orderTypeStr.isNotEmpty()) {
                append("\u9650\u8ba2\u5355\u7c7b\u578b: ")
                append("${orderTypeStr}\n")
            }

            // Only the payment field is passed, but the labels themselves come from the payments
            // list inside formatPaymentMethods.
            val paymentStr = formatPaymentMethods(payment)
            if(paymentStr.isNotEmpty()) {
                append("\u9650\u652f\u4ed8\u65b9\u5f0f: ")
                append("${paymentStr}\n")
            }

            // Appended last with no trailing newline. As a side effect this also fills the
            // mValidityValue cache if it was empty.
            append(buildValidityPeriod())
        }.toString()
        return mCouponContentDetail
    }

    /**
     * 拼接有效期
     */
    fun buildValidityPeriod(): String {
        // Cache check: once mValidityValue is set, the date fields are not read again.
        if (this::mValidityValue.isInitialized) {
            return mValidityValue
        }
        // The four %s slots concatenate the label, the formatted begin date, a dash and the
        // formatted end date. The default value 0 is passed to DateFormatUtils unchanged when no
        // date was set.
        mValidityValue = String.format(
            "%s%s%s%s",
            "\u6709\u6548\u671f: ",
            DateFormatUtils.format(
                validityBeginDate,
                DateFormatUtils.DateFormatStyle.ONLY_TO_CHINESE_DAY_DOT
            ),
            "-",
            DateFormatUtils.format(
                validityEndDate,
                DateFormatUtils.DateFormatStyle.ONLY_TO_CHINESE_DAY_DOT
            )
        )
        return mValidityValue
    }

    /**
     * 格式化订单类型
     * @param orderTypeStr 订单类型,多个,隔开
     * @param orderTypeInfo 订单类型名
     */
    fun formatOrderType(orderTypeStr: String?, orderTypeInfo: String?): String {
        // Without any order type codes there is nothing to show, even if orderTypeInfo is set.
        if (orderTypeStr.isNullOrEmpty()) {
            return ""
        }
        // A non-empty ready-made name wins over the codes. For example, orderType "MALL" with
        // orderTypeInfo "X" returns "X".
        if(!orderTypeInfo.isNullOrEmpty()) {
            return orderTypeInfo
        }
        val sb = StringBuilder()
        // Splits on commas without trimming. So "INQUIRY, MALL" yields " MALL", which matches
        // neither code and is skipped.
        orderTypeStr.split(',').forEach {
            // Each recognised code appends its label plus one space, in input order.
            // "INQUIRY,MALL" gives the INQUIRY label, a space, the MALL label and a trailing
            // space. If every code is unrecognised, the result is empty and the detail line is
            // omitted.
            if (it == "INQUIRY") {
                sb.append("\u8be2\u4ef7")
                sb.append(" ")
            }
            if (it == "MALL") {
                sb.append("\u5546\u57ce")
                sb.append(" ")
            }
        }
        return sb.toString()
    }

    /**
     * 格式化支付方式
     * @param paymentMethodsStr 支付方式,多个,隔开
     */
    fun formatPaymentMethods(paymentMethodsStr: String?): String {
        // The argument only gates the result: null or empty returns "" regardless of the payments
        // list.
        if (paymentMethodsStr.isNullOrEmpty()) {
            return ""
        }
        // A null or empty payments list also yields "", so both values must be non-empty for any
        // label to appear.
        if(payments.isNullOrEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        // Maps each list entry to a label followed by a space, in list order. For example,
        // ["CASH","LOAN"] gives the CASH label first. Entries other than LOAN, CASH and CREDIT add
        // nothing.
        payments?.forEach {
            if (it == "LOAN") {
                sb.append("\u767d\u6761")
                sb.append(" ")
            }
            if (it == "CASH") {
                sb.append("\u73b0\u4ed8")
                sb.append(" ")
            }
            if (it == "CREDIT") {
                sb.append("\u6302\u8d26")
                sb.append(" ")
            }
        }
        return sb.toString()
    }

    /**
     * Compares every field except isShowCouponContent and the two cached strings. Any field added
     * to the class must be added here and in hashCode together, or equal objects could hash
     * differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CecPlatformCoupon) return false

        if (actualCouponAmount != other.actualCouponAmount) return false
        if (appChannelUrl != other.appChannelUrl) return false
        if (attachCompanyId != other.attachCompanyId) return false
        if (attachType != other.attachType) return false
        if (available != other.available) return false
        if (availableChannel != other.availableChannel) return false
        if (category != other.category) return false
        if (categoryCondition != other.categoryCondition) return false
        if (categoryIds != other.categoryIds) return false
        if (categoryInfo != other.categoryInfo) return false
        if (categoryThirdCondition != other.categoryThirdCondition) return false
        if (code != other.code) return false
        if (companyCode != other.companyCode) return false
        if (companyId != other.companyId) return false
        if (companyName != other.companyName) return false
        if (costAscriptionType != other.costAscriptionType) return false
        if (couponActivityId != other.couponActivityId) return false
        if (couponActivityName != other.couponActivityName) return false
        if (couponAmount != other.couponAmount) return false
        if (couponApplyId != other.couponApplyId) return false
        if (couponTemplateBusinessScope != other.couponTemplateBusinessScope) return false
        if (couponTemplateId != other.couponTemplateId) return false
        if (couponType != other.couponType) return false
        if (discountCeilingAmount != other.discountCeilingAmount) return false
        if (excludeProduct != other.excludeProduct) return false
        if (excludeProductIds != other.excludeProductIds) return false
        if (excludeStoreCodes != other.excludeStoreCodes) return false
        if (id != other.id) return false
        if (inquiryId != other.inquiryId) return false
        if (isAcquired != other.isAcquired) return false
        if (isAppointCompany != other.isAppointCompany) return false
        if (isUnderline != other.isUnderline) return false
        if (name != other.name) return false
        // List equality is element by element in order, so the same ids in a different order are
        // unequal.
        if (orderIds != other.orderIds) return false
        if (orderType != other.orderType) return false
        if (orderTypeInfo != other.orderTypeInfo) return false
        if (payment != other.payment) return false
        if (payments != other.payments) return false
        if (pcChannelUrl != other.pcChannelUrl) return false
        if (productBrand != other.productBrand) return false
        if (productCategory != other.productCategory) return false
        if (provideOrigin != other.provideOrigin) return false
        if (reason != other.reason) return false
        if (remark != other.remark) return false
        if (requirementAmount != other.requirementAmount) return false
        if (status != other.status) return false
        if (storeCodes != other.storeCodes) return false
        if (storeInfo != other.storeInfo) return false
        if (storeNames != other.storeNames) return false
        if (supplierCompanyDisplayName != other.supplierCompanyDisplayName) return false
        if (supplierCompanyName != other.supplierCompanyName) return false
        if (usedBy != other.usedBy) return false
        if (usedStamp != other.usedStamp) return false
        if (userByName != other.userByName) return false
        if (validityBeginDate != other.validityBeginDate) return false
        if (validityEndDate != other.validityEndDate) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, with the usual multiply-by-31 step.
     * Null contributes 0 and a Boolean contributes 1 or 0.
     */
    override fun hashCode(): Int {
        var result = actualCouponAmount?.hashCode() ?: 0
        result = 31 * result + (appChannelUrl?.hashCode() ?: 0)
        result = 31 * result + (attachCompanyId?.hashCode() ?: 0)
        result = 31 * result + (attachType?.hashCode() ?: 0)
        result = 31 * result + (if (available) 1 else 0)
        result = 31 * result + (availableChannel?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (categoryCondition?.hashCode() ?: 0)
        result = 31 * result + (categoryIds?.hashCode() ?: 0)
        result = 31 * result + (categoryInfo?.hashCode() ?: 0)
        result = 31 * result + (categoryThirdCondition?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (companyCode?.hashCode() ?: 0)
        result = 31 * result + (companyId?.hashCode() ?: 0)
        result = 31 * result + (companyName?.hashCode() ?: 0)
        result = 31 * result + (costAscriptionType?.hashCode() ?: 0)
        result = 31 * result + (couponActivityId?.hashCode() ?: 0)
        result = 31 * result + (couponActivityName?.hashCode() ?: 0)
        result = 31 * result + (couponAmount?.hashCode() ?: 0)
        result = 31 * result + (couponApplyId?.hashCode() ?: 0)
        result = 31 * result + (couponTemplateBusinessScope?.hashCode() ?: 0)
        result = 31 * result + (couponTemplateId?.hashCode() ?: 0)
        result = 31 * result + (couponType?.hashCode() ?: 0)
        result = 31 * result + (discountCeilingAmount?.hashCode() ?: 0)
        result = 31 * result + (excludeProduct?.hashCode() ?: 0)
        result = 31 * result + (excludeProductIds?.hashCode() ?: 0)
        result = 31 * result + (excludeStoreCodes?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (inquiryId?.hashCode() ?: 0)
        result = 31 * result + (if (isAcquired) 1 else 0)
        result = 31 * result + (if (isAppointCompany) 1 else 0)
        result = 31 * result + (if (isUnderline) 1 else 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (orderIds?.hashCode() ?: 0)
        result = 31 * result + (orderType?.hashCode() ?: 0)
        result = 31 * result + (orderTypeInfo?.hashCode() ?: 0)
        result = 31 * result + (payment?.hashCode() ?: 0)
        result = 31 * result + (payments?.hashCode() ?: 0)
        result = 31 * result + (pcChannelUrl?.hashCode() ?: 0)
        result = 31 * result + (productBrand?.hashCode() ?: 0)
        result = 31 * result + (productCategory?.hashCode() ?: 0)
        result = 31 * result + (provideOrigin?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (requirementAmount?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (storeCodes?.hashCode() ?: 0)
        result = 31 * result + (storeInfo?.hashCode() ?: 0)
        result = 31 * result + (storeNames?.hashCode() ?: 0)
        result = 31 * result + (supplierCompanyDisplayName?.hashCode() ?: 0)
        result = 31 * result + (supplierCompanyName?.hashCode() ?: 0)
        result = 31 * result + (usedBy?.hashCode() ?: 0)
        result = 31 * result + (usedStamp?.hashCode() ?: 0)
        result = 31 * result + (userByName?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together, so both timestamps contribute
        // fully.
        result = 31 * result + validityBeginDate.hashCode()
        result = 31 * result + validityEndDate.hashCode()
        return result
    }

    /**
     * Prints every field compared by equals, in the same order. The prefix is a fixed literal and
     * does not follow the class name.
     */
    override fun toString(): String {
        return "CECPlatformCouponBean(actualCouponAmount=$actualCouponAmount, appChannelUrl=$appChannelUrl, attachCompanyId=$attachCompanyId, attachType=$attachType, available=$available, availableChannel=$availableChannel, category=$category, categoryCondition=$categoryCondition, categoryIds=$categoryIds, categoryInfo=$categoryInfo, categoryThirdCondition=$categoryThirdCondition, code=$code, companyCode=$companyCode, companyId=$companyId, companyName=$companyName, costAscriptionType=$costAscriptionType, couponActivityId=$couponActivityId, couponActivityName=$couponActivityName, couponAmount=$couponAmount, couponApplyId=$couponApplyId, couponTemplateBusinessScope=$couponTemplateBusinessScope, couponTemplateId=$couponTemplateId, couponType=$couponType, discountCeilingAmount=$discountCeilingAmount, excludeProduct=$excludeProduct, excludeProductIds=$excludeProductIds, excludeStoreCodes=$excludeStoreCodes, id=$id, inquiryId=$inquiryId, isAcquired=$isAcquired, isAppointCompany=$isAppointCompany, isUnderline=$isUnderline, name=$name, orderIds=$orderIds, orderType=$orderType, orderTypeInfo=$orderTypeInfo, payment=$payment, payments=$payments, pcChannelUrl=$pcChannelUrl, productBrand=$productBrand, productCategory=$productCategory, provideOrigin=$provideOrigin, reason=$reason, remark=$remark, requirementAmount=$requirementAmount, status=$status, storeCodes=$storeCodes, storeInfo=$storeInfo, storeNames=$storeNames, supplierCompanyDisplayName=$supplierCompanyDisplayName, supplierCompanyName=$supplierCompanyName, usedBy=$usedBy, usedStamp=$usedStamp, userByName=$userByName, validityBeginDate=$validityBeginDate, validityEndDate=$validityEndDate)"
    }


    companion object {

    }
}
