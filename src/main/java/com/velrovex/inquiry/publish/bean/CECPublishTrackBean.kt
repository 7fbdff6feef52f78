/*
 * Mutable, serializable record of three nullable strings, all defaulting to null, so it can be
 * constructed with no arguments.
 */
package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECPublishTrackBean(
    var needsName: String? = null,
    var oeCode: String? = null,
    var mergeNeedsNames: String? = null
) : ICECBaseBean, Serializable
