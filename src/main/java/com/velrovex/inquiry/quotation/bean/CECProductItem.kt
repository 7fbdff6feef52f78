/*
 * Holds one product line with its quantity, a nullable price string and an invoice type; only
 * inquiryId has a default, so callers must supply every other field.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECProductItem(
    var productId: String,
    var storeId: String,
    var inquiryId: String = "",
    var facilityId: String,
    var quantity: Int,
    var price: String?,
    var invoiceType: String
) : Serializable, ICECBaseBean
