/*
 * Carries the request payload for changing a quotation on an inquiry: the inquiry's id, type and
 * sale model code, plus the quoted products it covers, all serializable through Java
 * serialization.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

//询价单修改报价报文
data class CECPayloadRequestBean(
        var inquiryId: String,
        var inquiryType: String,
        var saleModelCode: String,
        var productList: List<ProductItem>
) : ICECBaseBean, Serializable {
    /**
     * One quoted product entry; every field is a non-null String, so each must be supplied when
     * the request is built.
     */
    data class ProductItem(
            var quoteId: String,
            var brandId: String,
            var categoryCode: String,
            var decodePartsNum: String,
            var standardNameCode: String,
            var partsNum: String,
            var partType: String,
            var productId: String,
            var storeId: String
    ) : ICECBaseBean, Serializable
}
