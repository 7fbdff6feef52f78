/*
 * Carries the same garage fields, but the recommendation flags are nullable Booleans,
 * firstRecommended is added, brandList is a nullable untyped list, and every default is null.
 */
package app.survey

import java.io.Serializable

data class GarageItemBean(
    val garageId: String? = null,
    val garageName: String? = null,
    val garageShotName: String? = null,
    val garageLevel: String? = null,
    /**
     * 是否是第一个推荐的网点
     */
    val firstRecommended: Boolean? = null,
    /**
     * 是否推荐网点
     */
    val isRecommended: Boolean? = null,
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
    val address: GarageAddressBean? = null,
    // 距离
    val distance: String? = null,
    /**
     * 修复倍率
     */
    val repairRate: String? = null,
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
    val diffAmount: String? = null,
    val brandList: ArrayList<Any>? = null) : Serializable {
    /**
     * Since index sits outside the constructor, two beans that differ only in index are equal, and
     * copy() resets it to 0.
     */
    var index = 0
}
