/*
 * Per-product parameters for a quote extra-info request, gathered into
 * QuoteExtraInfoRequest.productList.
 */
package app.feedback.model

import java.io.Serializable

/**
 * All eleven fields are non-null Strings with no defaults, so swapped positional arguments still
 * compile; named arguments avoid that.
 */
data class QuoteExtraInfoParams(
    val quoteId: String,
    val source: String,
    val brandId: String,
    val partType: String,
    val partsNum: String,
    val supplierCompanyId: String,
    val categoryCode: String,
    val decodePartsNum: String,
    val standardNameCode: String,
    val productId: String,
    val storeId: String
) : Serializable {
    /**
     * toString lists every field under a label that differs from the class name.
     */
    override fun toString(): String =
        "CECQuoteExtraInfoRequestParamsV3Bean(quoteId=$quoteId, source=$source, brandId=$brandId, " +
            "partType=$partType, partsNum=$partsNum, supplierCompanyId=$supplierCompanyId, " +
            "categoryCode=$categoryCode, decodePartsNum=$decodePartsNum, standardNameCode=$standardNameCode, " +
            "productId=$productId, storeId=$storeId)"
}
