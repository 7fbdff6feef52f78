/*
 * Holds the same fields as CECNeedMergeSourceBean plus sourceRequestList, a list of those beans,
 * so one record carries its own values alongside the source records it lists.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECNeedsMerge(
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
    var imageUrls: List<String>? = null,
    var sourceRequestList: List<CECNeedMergeSourceBean>? = null

) : ICECBaseBean, Serializable
