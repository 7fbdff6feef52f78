/*
 * Serializable wrapper around an optional list of ProductInfo identifiers.
 */
package app.quote.model

import java.io.Serializable

/**
 * 描述：套件信息请求
 */
data class SuiteInfoRequest(
    val products: List<ProductInfo>? = null
) : Serializable {

    override fun toString(): String {
        return "CECSuiteInfoRequestBean(products=$products)"
    }
}
