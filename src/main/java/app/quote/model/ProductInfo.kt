/*
 * Serializable set of identifiers for one product: id, version, snapshot type and quotation
 * product id. SuiteInfoRequest holds a list of these.
 */
package app.quote.model

import java.io.Serializable

/**
 * 描述：商品信息
 */
data class ProductInfo(
    val productId: String? = null,
    val version: String? = null,
    val snapshotType: String? = null,
    val quotationProductId: String? = null
) : Serializable {

    /**
     * The printed label is CECProductInfo.
     */
    override fun toString(): String {
        return "CECProductInfo(productId=$productId, version=$version, snapshotType=$snapshotType" +
            ", quotationProductId=$quotationProductId)"
    }
}
