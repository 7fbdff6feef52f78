/*
 * Describes one selected quote: its quote, decode result and supplier ids, the supplier name,
 * fromType, optional recommendation data and an index.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Only recommendType and recommendId may be null; every other field must be given.
 */
data class QuotationSelectItem(
    val quoteId: String,
    val fromType: String,
    val decodeResultId: String,
    val supplierId: String,
    val supplierName: String,
    val recommendType: String?,
    val recommendId: String?,
    val index: Int
) : Serializable {
    override fun toString(): String =
        "CECQuotationNewSelectItem(quoteId=$quoteId, fromType=$fromType, decodeResultId=$decodeResultId, " +
            "supplierId=$supplierId, supplierName=$supplierName, recommendType=$recommendType, " +
            "recommendId=$recommendId, index=$index)"
}
