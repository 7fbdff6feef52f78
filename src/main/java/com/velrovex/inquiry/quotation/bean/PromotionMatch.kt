/*
 * Data holder with promotion, discount and store fields; balance and discountAmount default to 0.0
 * when not passed, and every other field must be given.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean

data class PromotionMatch(
    var available: Boolean,
    var balance: Double = 0.0,
    var discountAmount: Double = 0.0,
    var discountId: String,
    var discountName: String,
    var promotionCode: String,
    var promotionName: String,
    var promotionType: String,
    var reason: String,
    var quotationProducts: List<Any>?,
    var source: String,
    var storeId: String
) : ICECBaseBean {
}
