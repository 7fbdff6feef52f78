/*
 * Serializable holder for a part's oeId, name and quote id, all nullable.
 */
package com.velrovex.inquiry.compare.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECQuoteTrackBean(
    var oeId: String? = null,
    var partsName: String? = null,
    var quoteId: String? = null,
) : Serializable, ICECBaseBean
