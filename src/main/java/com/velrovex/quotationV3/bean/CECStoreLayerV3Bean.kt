/*
 * Groups one store's quote items, with a fold count that defaults to 2.
 */
package com.velrovex.quotationV3.bean

import kotlin.jvm.Transient

data class CECStoreLayerV3Bean(
    val storeId: String? = null,
    val productExpandNum: Double = 2.0,
    var quoteItems: List<CECQuoteItemV3Bean>? = null
) : CECBaseQuotationV3Bean() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and the transient mark keeps
     * Gson from serializing it.
     */
    @Transient
    var storeInfo: CECInquiryStoreInfoV3Bean? = null
}
