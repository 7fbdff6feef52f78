/*
 * Mutable record of one request's fields; each property defaults to null or zero, so an instance
 * can be created empty and filled in later.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * Must stay Serializable because CECNeedsMerge nests it in sourceRequestList.
 */
data class CECNeedMergeSourceBean(
    var requestId: String? = null,

    var needsName: String? = null,

    var quantity: Int = 0,

    var publishQualityList: List<String>? = null,

    var qualityList: List<String>? = null,

    var resolveRemark: String? = null,

    var oeCode: String? = null,

    var stdName: String? = null,

    var stdNameCode: String? = null,

    var remark: String? = null,

    var imageUrls: List<String>? = null) : ICECBaseBean, Serializable
