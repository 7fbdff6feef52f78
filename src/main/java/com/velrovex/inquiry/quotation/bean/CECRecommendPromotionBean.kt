/*
 * Carries recommended promotion pricing for a demand; the three price amounts default to 0.0, and
 * promotionMatches is nullable, so it may be absent.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean

data class CECRecommendPromotionBean(
        var demandId: String,
        var discountedPrice: Double = 0.0,
        var offMoney: Double = 0.0,
        var originalPrice: Double = 0.0,
        var promotionMatches: List<PromotionMatch>?
) : ICECBaseBean
