/*
 * Data class for one quoted part entry: constructor values plus mutable fields set after
 * construction.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * Nullable String parameters have no default, so callers must pass them, even as null; the Int
 * ones default to 0.
 */
data class OrderPartQuality(
        val competitivePrice: String?,
        var brandName: String?,
        var facilityId: String?,
        var facilityName: String?,
        var inquiryId: String?,
        var itemInvoice: Int = 0,
        var needInvoice: Int = 0,
        var oeId: String?,
        var partsNum: String?,
        var partsName: String?,
        var partType: String?,
        var partTypeDesc: String?,
        var price: String?,
        var qty: Int = 0,
        var qualityKey: String?,
        var qualityTime: String?,
        var quoteId: String?,
        var storeId: String?,
        var storeName: String?,
        var isNeedWholePrice: Int = 0
) : ICECBaseBean {
    /**
     * Body properties are outside equals, hashCode, toString and copy, so entries differing only
     * here compare equal.
     */
    var acceptFlag: Long? = null
    var hasChanged = false
    var labourProjectId: String? = null
    var needPartsName: String? = null
    var parentId: String? = null
    var priorChoiceFlag: Long? = null
    var stockPartsId: String? = null
}
