/*
 * An immutable holder for a promotion source, a quotation product and brand text.
 */
package com.velrovex.quotationV3.bean

data class CECSpecialTopV3Bean(
    val promotionSourceId: String? = null,
    val quotationProductId: String? = null,
    val brandDes: String? = null
) : CECBaseQuotationV3Bean()
