/*
 * Holds one garage's identity, contact details, address, distance and repair pricing, with every
 * money figure kept as a nullable string, and implements Serializable so the object graph can be
 * written with Java serialization.
 */
package app.survey

import java.io.Serializable

data class GarageItem(
    val garageId: String? = null,
    val garageName: String? = null,
    val garageShotName: String? = null,
    val garageLevel: String? = null,
    /**
     * 是否是推荐的
     */
    val isRecommended: String? = null,
    /**
     * 连接器跟商家
     */
    val garageConnector: String? = null,
    val garagePhoneNumber: String? = null,
    /**
     * 未推荐车商推荐原因
     */
    val unRecommendReason: String? = null,
    // 地址
    val address: GarageAddress? = null,
    // 距离
    val distance: String? = null,
    /**
     * 修复倍率
     */
    val repairRate: String? = "",
    /**
     * 修理费
     */
    val repairAmount: String? = null,
    /**
     * 零配件 + 修理费
     */
    val totalAmount: String? = null,
    /**
     * 减免费用
     */
    val diffAmount: String? = "",
    val brandList: ArrayList<BrandItem> = ArrayList(),): Serializable {

    /**
     * Declared in the body, so index is left out of the generated equals, hashCode, toString and
     * copy, and copy() returns it as 0.
     */
    var index = 0


}
