/*
 * Carries one inquiry's basic data as a mutable bean: vehicle, location, contact, invoice, status,
 * timing, address and picture requirements. It is built with no arguments and filled field by
 * field, and most of its strings are lateinit. It is Java-serializable, and four view-side fields
 * are transient and are not counted in equals, hashCode or toString. equals and hashCode walk the
 * same list of stored fields, and toString also reads every lateinit field. Every lateinit field
 * must therefore be assigned before any of the three is called, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Java serialization writes every non-transient field, so QualityOption,
 * CECInquiryVinModifyRecordV3, FeedbackCondition and the list instances stored here must
 * themselves be serializable; otherwise writing fails with NotSerializableException. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding, removing
 * or retyping a field makes streams written earlier fail to read back.
 */
class InquiryBasicInfo : Serializable {
    /**查询条件类型*/
    lateinit var qualityShowType: String
    /**是否可补充资源*/
    var isSupplementResources: Boolean = false
    /**是否为事故车*/
    var isAccident: Boolean = false
    /**是否为试点询价单*/
    var isPilot: Boolean = false
    /**是否是保险直配 true:是 false:否*/
    var isInsuranceDirect: Boolean = false
    /**保险公司编码*/
    lateinit var insuranceCompanyCode: String
    /**保险公司简称*/
    lateinit var insuranceCompanyShortName: String
    /**我要留言内容*/
    lateinit var remarks: String
    /**补充资源提示*/
    lateinit var supplementResourcesTips: String
    /**是否是可补充资源的查询*/
    var isCanSupplementResources: Boolean=false
    /**是否是极速询价*/
    var isSimpleInquiry: Boolean = false
    /**车系名称*/
    lateinit var seriesZh: String
    /**车系英文名称*/
    lateinit var seriesEn: String
    /**询价人所在经销商的名称*/
    lateinit var locationName: String
    /**车辆所属品牌ID*/
    lateinit var carBrandId: String
    /**品牌名称*/
    lateinit var carBrandName: String
    /**车型ID*/
    lateinit var carModelId: String
    /**车型名称*/
    lateinit var carModelName: String
    /**EPC配置代码*/
    lateinit var epcModelCode: String
    /**EPC配置名称*/
    lateinit var epcModelName: String
    /**车系ID*/
    lateinit var seriesId: String
    /**locationId*/
    lateinit var locationId: String
    /**询价人经销商的品牌logo图标*/
    var brandLogo: String? = null
    /**询价人的手机号码*/
    lateinit var contactNumber: String
    /**询价创建人ID*/
    lateinit var createdBy: String
    /**发起询价人的名称*/
    lateinit var createdName: String
    /**询价创建时间戳*/
    var createdStamp: Long = 0
    /**询价过期时间的时间戳*/
    var expiredStamp: Long = 0
    /**过期描述*/
    lateinit var expiredDesc: String
    /**询价地址信息*/
    lateinit var inquiryAddress: String
    /**询价编号*/
    lateinit var inquiryId: String
    /**询价类型*/
    lateinit var inquiryType: String
    /**询价当前所在的状态描述*/
    lateinit var statusDesc: String
    /**询价状态ID*/
    lateinit var statusId: String
    /**发票类型*/
    lateinit var invoiceType: String
    /**是否需要整车*/
    var isNeedWholePrice: Boolean = false
    /**是否匿名询价*/
    var isAnonymous: Boolean = false
    /**是否必须单项开票*/
    var isRequireItemInvoice: Boolean = false
    /**是否开具发票*/
    var isOpenInvoice: Boolean = false
    /**状态改变后描述*/
    lateinit var remarkForStatusChanged: String
    /**VIN信息*/
    var vin: String?=null
    /**VIN图片URL*/
    lateinit var vinPicture: String
    /**销售车型名称*/
    lateinit var saleModelName: String
    /**销售车型代码*/
    lateinit var saleModelCode: String
    /**车况条件类型*/
    var qualitiesType: List<String>? =null
    /**【查询条件】车况条件*/
    var qualities: List<QualityOption>? = null
    /**省级行政区域*/
    lateinit var provinceGeoId: String
    /**市级行政区域*/
    lateinit var cityGeoId: String
    /**县级行政区域*/
    lateinit var countyGeoId: String
    /**乡级行政区域*/
    lateinit var villageGeoId: String
    /**门店地址标识*/
    lateinit var addressId: String
    /**客户原始分类*/
    lateinit var originalAssortDes: String
    /**
     * Nullable and may stay unset; equals treats two nulls as a match and hashCode counts null as
     * 0.
     */
    var boschPointTip: String?=null
    /*询价标识类型*/
    lateinit var markedType: String
    /**修改历史数据*/
    lateinit var inquiryVinModifyRecord: CECInquiryVinModifyRecordV3
    /**
     * Optional; when both sides are non-null, equality and hashing defer to FeedbackCondition's
     * own equals and hashCode.
     */
    var feedbackCondition: FeedbackCondition? = null
    /** 图片要求Url */
    var picDemandUrls: List<String>? = null
    /** 图片要求内容 */
    var picDemand: List<String>? = null
    /** 图片要求描述 */
    var picDemandDesc: List<String>? = null
    /** 是否是示例单 */
    var isExample: Boolean=false
    /**latitude*/
    var latitude: Double = 0.0
    /**longitude*/
    var longitude: Double = 0.0
    /**已报价件数*/
    var quoteNumber: Int = 0
    /**未报价件数*/
    var unquoteNumber: Int = 0

    /** 询价配件总数：已报价件数加未报价件数，不单独序列化 */
    val totalCount: Int
        get() = quoteNumber + unquoteNumber

    /** 不参与序列化的状态 */
    @Transient
    var isExpanded: Boolean = false
    /**
     * Deserialization does not run this class's initializers, so on reading back these fields hold
     * JVM defaults (0 or false) whatever they held when written. Because equals and hashCode skip
     * them, two instances that differ only in these fields compare equal and hash alike.
     */
    @Transient
    var sortIndex: Int = 0
    @Transient
    var quantity: Int = 0
    @Transient
    var isPicked: Boolean = false

    /**
     * Compares every stored, non-transient property in declaration order and returns false at the
     * first mismatch; the derived totalCount and the transient fields are not compared. Each
     * lateinit field is read on both this and other, so one left unassigned on either side throws
     * instead of returning false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InquiryBasicInfo) return false

        if (qualityShowType != other.qualityShowType) return false
        if (isSupplementResources != other.isSupplementResources) return false
        if (isAccident != other.isAccident) return false
        if (isPilot != other.isPilot) return false
        if (isInsuranceDirect != other.isInsuranceDirect) return false
        if (insuranceCompanyCode != other.insuranceCompanyCode) return false
        if (insuranceCompanyShortName != other.insuranceCompanyShortName) return false
        if (remarks != other.remarks) return false
        if (supplementResourcesTips != other.supplementResourcesTips) return false
        if (isCanSupplementResources != other.isCanSupplementResources) return false
        if (isSimpleInquiry != other.isSimpleInquiry) return false
        if (seriesZh != other.seriesZh) return false
        if (seriesEn != other.seriesEn) return false
        if (locationName != other.locationName) return false
        if (carBrandId != other.carBrandId) return false
        if (carBrandName != other.carBrandName) return false
        if (carModelId != other.carModelId) return false
        if (carModelName != other.carModelName) return false
        if (epcModelCode != other.epcModelCode) return false
        if (epcModelName != other.epcModelName) return false
        if (seriesId != other.seriesId) return false
        if (locationId != other.locationId) return false
        if (brandLogo != other.brandLogo) return false
        if (contactNumber != other.contactNumber) return false
        if (createdBy != other.createdBy) return false
        if (createdName != other.createdName) return false
        // Timestamps compare as raw Long values, with no unit or clock conversion.
        if (createdStamp != other.createdStamp) return false
        if (expiredStamp != other.expiredStamp) return false
        if (expiredDesc != other.expiredDesc) return false
        if (inquiryAddress != other.inquiryAddress) return false
        if (inquiryId != other.inquiryId) return false
        if (inquiryType != other.inquiryType) return false
        if (statusDesc != other.statusDesc) return false
        if (statusId != other.statusId) return false
        if (invoiceType != other.invoiceType) return false
        if (isNeedWholePrice != other.isNeedWholePrice) return false
        if (isAnonymous != other.isAnonymous) return false
        if (isRequireItemInvoice != other.isRequireItemInvoice) return false
        if (isOpenInvoice != other.isOpenInvoice) return false
        if (remarkForStatusChanged != other.remarkForStatusChanged) return false
        // vin may be null: two nulls match, while null against any string is a mismatch.
        if (vin != other.vin) return false
        if (vinPicture != other.vinPicture) return false
        if (saleModelName != other.saleModelName) return false
        if (saleModelCode != other.saleModelCode) return false
        // List fields use List equality: same size and pairwise-equal elements in the same order.
        // So ["A","B"] and ["B","A"] differ, and null matches only null.
        if (qualitiesType != other.qualitiesType) return false
        // Each QualityOption element is compared with that class's own equals, so its definition
        // decides whether two option lists match.
        if (qualities != other.qualities) return false
        if (provinceGeoId != other.provinceGeoId) return false
        if (cityGeoId != other.cityGeoId) return false
        if (countyGeoId != other.countyGeoId) return false
        if (villageGeoId != other.villageGeoId) return false
        if (addressId != other.addressId) return false
        if (originalAssortDes != other.originalAssortDes) return false
        if (boschPointTip != other.boschPointTip) return false
        if (markedType != other.markedType) return false
        // Defers to CECInquiryVinModifyRecordV3's own equals; hashCode uses the same property, so both
        // must stay in step.
        if (inquiryVinModifyRecord != other.inquiryVinModifyRecord) return false
        if (feedbackCondition != other.feedbackCondition) return false
        if (picDemandUrls != other.picDemandUrls) return false
        if (picDemand != other.picDemand) return false
        if (picDemandDesc != other.picDemandDesc) return false
        if (isExample != other.isExample) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        // The two counts are compared separately: quote 2 with unquote 3 and quote 3 with unquote
        // 2 share a totalCount of 5 yet are unequal.
        if (quoteNumber != other.quoteNumber) return false
        if (unquoteNumber != other.unquoteNumber) return false

        return true
    }

    /**
     * Folds the same properties that equals compares, in the same order, as result = 31 * result +
     * h, and Int overflow wraps silently. Any field used here must also be compared in equals,
     * otherwise equal instances could hash differently.
     */
    override fun hashCode(): Int {
        // Seeded with qualityShowType's hash rather than a constant, so this lateinit field must
        // be assigned before hashing.
        var result = qualityShowType.hashCode()
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (if (isSupplementResources) 1 else 0)
        result = 31 * result + (if (isAccident) 1 else 0)
        result = 31 * result + (if (isPilot) 1 else 0)
        result = 31 * result + (if (isInsuranceDirect) 1 else 0)
        result = 31 * result + insuranceCompanyCode.hashCode()
        result = 31 * result + insuranceCompanyShortName.hashCode()
        result = 31 * result + remarks.hashCode()
        result = 31 * result + supplementResourcesTips.hashCode()
        result = 31 * result + (if (isCanSupplementResources) 1 else 0)
        result = 31 * result + (if (isSimpleInquiry) 1 else 0)
        result = 31 * result + seriesZh.hashCode()
        result = 31 * result + seriesEn.hashCode()
        result = 31 * result + locationName.hashCode()
        result = 31 * result + carBrandId.hashCode()
        result = 31 * result + carBrandName.hashCode()
        result = 31 * result + carModelId.hashCode()
        result = 31 * result + carModelName.hashCode()
        result = 31 * result + epcModelCode.hashCode()
        result = 31 * result + epcModelName.hashCode()
        result = 31 * result + seriesId.hashCode()
        result = 31 * result + locationId.hashCode()
        // Nullable fields contribute 0 when null, in line with equals, where two nulls match.
        result = 31 * result + (brandLogo?.hashCode() ?: 0)
        result = 31 * result + contactNumber.hashCode()
        result = 31 * result + createdBy.hashCode()
        result = 31 * result + createdName.hashCode()
        // Long.hashCode folds the value as (v xor (v ushr 32)).toInt(), so a timestamp of 0
        // contributes 0.
        result = 31 * result + createdStamp.hashCode()
        result = 31 * result + expiredStamp.hashCode()
        result = 31 * result + expiredDesc.hashCode()
        result = 31 * result + inquiryAddress.hashCode()
        result = 31 * result + inquiryId.hashCode()
        result = 31 * result + inquiryType.hashCode()
        result = 31 * result + statusDesc.hashCode()
        result = 31 * result + statusId.hashCode()
        result = 31 * result + invoiceType.hashCode()
        result = 31 * result + (if (isNeedWholePrice) 1 else 0)
        result = 31 * result + (if (isAnonymous) 1 else 0)
        result = 31 * result + (if (isRequireItemInvoice) 1 else 0)
        result = 31 * result + (if (isOpenInvoice) 1 else 0)
        result = 31 * result + remarkForStatusChanged.hashCode()
        result = 31 * result + (vin?.hashCode() ?: 0)
        result = 31 * result + vinPicture.hashCode()
        result = 31 * result + saleModelName.hashCode()
        result = 31 * result + saleModelCode.hashCode()
        // A list's hash is built from its elements in order, so reordering the same elements
        // usually changes it. An empty list hashes to 1, while null contributes 0.
        result = 31 * result + (qualitiesType?.hashCode() ?: 0)
        result = 31 * result + (qualities?.hashCode() ?: 0)
        result = 31 * result + provinceGeoId.hashCode()
        result = 31 * result + cityGeoId.hashCode()
        result = 31 * result + countyGeoId.hashCode()
        result = 31 * result + villageGeoId.hashCode()
        result = 31 * result + addressId.hashCode()
        result = 31 * result + originalAssortDes.hashCode()
        result = 31 * result + (boschPointTip?.hashCode() ?: 0)
        result = 31 * result + markedType.hashCode()
        result = 31 * result + inquiryVinModifyRecord.hashCode()
        result = 31 * result + (feedbackCondition?.hashCode() ?: 0)
        result = 31 * result + (picDemandUrls?.hashCode() ?: 0)
        result = 31 * result + (picDemand?.hashCode() ?: 0)
        result = 31 * result + (picDemandDesc?.hashCode() ?: 0)
        result = 31 * result + (if (isExample) 1 else 0)
        // Doubles hash through their bit pattern as (bits xor (bits ushr 32)).toInt(), so the
        // default 0.0 contributes 0.
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        // Ints are added directly. With quoteNumber 2 and unquoteNumber 3, the last two steps turn
        // a running value r into 31 * (31 * r + 2) + 3 = 961 * r + 65.
        result = 31 * result + quoteNumber
        result = 31 * result + unquoteNumber
        return result
    }


    /**
     * Builds a one-line text of the field values and reads every lateinit field, so it throws on
     * an unassigned one just as equals does. The output carries raw values such as contactNumber,
     * vin and remarks; the transient fields do not appear.
     */
    override fun toString(): String {
        return "CECInquiryBasicInfoV3Bean(qualityShowType=$qualityShowType, isSupplementResources=$isSupplementResources, isAccident=$isAccident, isInsuranceDirect=$isInsuranceDirect, insuranceCompanyCode=$insuranceCompanyCode, insuranceCompanyShortName=$insuranceCompanyShortName, remarks=$remarks, supplementResourcesTips=$supplementResourcesTips, isCanSupplementResources=$isCanSupplementResources, isSimpleInquiry=$isSimpleInquiry, seriesZh=$seriesZh, seriesEn=$seriesEn, locationName=$locationName, carBrandId=$carBrandId, carBrandName=$carBrandName, carModelId=$carModelId, carModelName=$carModelName, epcModelCode=$epcModelCode, epcModelName=$epcModelName, seriesId=$seriesId, locationId=$locationId, brandLogo=$brandLogo, contactNumber=$contactNumber, createdBy=$createdBy, createdName=$createdName, createdStamp=$createdStamp, expiredStamp=$expiredStamp, expiredDesc=$expiredDesc, inquiryAddress=$inquiryAddress, inquiryId=$inquiryId, inquiryType=$inquiryType, statusDesc=$statusDesc, statusId=$statusId, invoiceType=$invoiceType, isNeedWholePrice=$isNeedWholePrice, isAnonymous=$isAnonymous, isRequireItemInvoice=$isRequireItemInvoice, isOpenInvoice=$isOpenInvoice, remarkForStatusChanged=$remarkForStatusChanged, vin=$vin, vinPicture=$vinPicture, saleModelName=$saleModelName, saleModelCode=$saleModelCode, qualitiesType=$qualitiesType, qualities=$qualities, provinceGeoId=$provinceGeoId, cityGeoId=$cityGeoId, countyGeoId=$countyGeoId, villageGeoId=$villageGeoId, addressId=$addressId, originalAssortDes=$originalAssortDes, boschPointTip=$boschPointTip, markedType=$markedType, inquiryVinModifyRecord=$inquiryVinModifyRecord, feedbackCondition=$feedbackCondition, picDemandUrls=$picDemandUrls, picDemand=$picDemand, picDemandDesc=$picDemandDesc, isExample=$isExample, latitude=$latitude, longitude=$longitude, quoteNumber=$quoteNumber, unquoteNumber=$unquoteNumber)"
    }


}
