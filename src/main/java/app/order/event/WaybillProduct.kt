package app.order.event

import java.io.Serializable

//物流产品信息
data class WaybillProduct(
    val orderItemShipmentTaskId: String? = null, //运单id
    val productId: String? = null, //产品id
    val productName: String? = null, //产品名称
    val quantity: String? = null //数量

) : Serializable
