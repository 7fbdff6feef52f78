package vehicle.bean

import java.io.Serializable

/**
 * Serializable vehicle record with VIN, brand, logo, model and sale-model fields, all read-only
 * and null by default, plus a private update time of 0.
 */
class VehicleInfo : Serializable {
    val vin: String? = null
    val carBrandId: String? = null
    val carBrandName: String? = null
    val brandLogo: String? = null
    val carModel: String? = null // 车型
    val saleModelName: String? = null // 销售定义车型名称
    val saleModelCode: String? = null // 销售定义车型代码
    private val updatedAt: Long = 0
}
