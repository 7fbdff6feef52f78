/*
 * Serializable bean holding four non-null strings that identify one whole-order quotation request.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECWholeOrderQuotationRequestBean(
    var storeId: String,
    var inquiryId: String,
    var distributeType: String,
    var username: String
) : Serializable, ICECBaseBean
