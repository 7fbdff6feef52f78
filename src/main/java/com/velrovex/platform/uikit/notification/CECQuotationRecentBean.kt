/*
 * Mutable holder implementing ICECBaseBean: a nullable id, text and URL, three counts starting at
 * zero, a flag and an untyped list.
 */
package com.velrovex.platform.uikit.notification

import com.velrovex.base.bean.ICECBaseBean

class CECQuotationRecentBean : ICECBaseBean {

    var inquiryId: String? = null
    var inquiryCount = 0
    var quoteCount = 0
    var partsCount = 0
    var quoteContent: String? = null
    var url: String? = null
    var isEnterInquiry = false

    // 询价需补充信息列表
    var needSupplementInfos: List<Any>? = null
}
