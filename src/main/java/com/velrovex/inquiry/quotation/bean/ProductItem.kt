/*
 * Serializable product line item in which every field is optional, with quantity defaulting to
 * zero and price kept as a nullable String.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class ProductItem(
        var productId: String? = null,
        var storeId: String? = null,
        var quantity: Int = 0,
        var facilityId: String? = null,
        var price: String? = null,
        var invoiceType: String? = null
) : ICECBaseBean, Serializable
