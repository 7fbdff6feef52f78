/*
 * Per-store promotion bean whose discount total is a Double defaulting to 0.0.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean

data class PromotionItem(
        var storeId: String,
        var discountTotalAmount: Double = 0.0
) : ICECBaseBean
