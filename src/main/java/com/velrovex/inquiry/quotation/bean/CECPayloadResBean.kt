/*
 * Holds the extended payload returned for a quotation: a list of per-product info records, each
 * tagged with a productId, serializable through Java serialization.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable
import java.util.ArrayList

/**
 * 拓展报文返回
 */
data class CECPayloadResBean(
        var productsInfo: List<ProductsInfo>
) : ICECBaseBean, Serializable {
    /**
     * Only productId is var; the other fields cannot be reassigned, though brandCouponDescList and
     * aeRemarkImageUri are mutable lists whose contents can still change after construction.
     */
    data class ProductsInfo(
            var productId: String,
            val brandCouponDescList: MutableList<String>,
            val brandCouponName: String,
            val isRegularBuyer: Boolean,
            val lastPurchaseDay: String,
            val brandTotalSales: String,
            val aftersaleRatio: String,
            val isShowIntroduction: Boolean,
            val aeRemark: String,
            val newAeRemark: String,
            val aeRemarkImageUri: ArrayList<String>

    ) : ICECBaseBean, Serializable
}
