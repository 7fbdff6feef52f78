/*
 * Serializable suite record that groups identity, brand, store, type and source fields with a
 * remark, an image list and the PartProduct entries the suite contains. SuiteDetailInfo wraps it
 * and reads its remark and products to build a text summary.
 */
package app.quote.model

import java.io.Serializable

/**
 * 描述：套件详情
 */
data class SuiteDetail(
    val requestId: String? = null,
    val suiteId: String? = null,//套件ID
    val brandCode: String? = null,//品牌
    val storeId: String? = null,
    val suiteCode: String? = null,
    val suiteName: String? = null,//套件名称
    val suiteTypeCode: String? = null,
    val suiteTypeName: String? = null,
    val dataSource: String? = null,
    val remark: String? = null,//套件描述
    val suiteImage: List<Any>? = null,//套件图集合
    val products: List<PartProduct>? = null//配件信息集合
) : Serializable {

    /**
     * The output nests the CEC-labelled toString of each PartProduct in the list.
     */
    override fun toString(): String {
        return "CECSuiteDetail(requestId=$requestId, suiteId=$suiteId, brandCode=$brandCode" +
            ", storeId=$storeId, suiteCode=$suiteCode, suiteName=$suiteName, suiteTypeCode=" +
            "$suiteTypeCode, suiteTypeName=$suiteTypeName, dataSource=$dataSource, remark=" +
            "$remark, suiteImage=$suiteImage, products=$products)"
    }
}
