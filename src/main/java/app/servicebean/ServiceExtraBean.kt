/*
 * Serializable data class holding four optional private strings; only orderId and orderItemSeqId
 * can be changed after construction, through their setters.
 */
package app.servicebean

import java.io.Serializable

data class ServiceExtraBean(
    private var businessGroup: String? = null,
    private var productId: String? = null,
    private var orderId: String? = null,
    private var orderItemSeqId: String? = null
) : Serializable {
    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    fun setOrderItemSeqId(orderItemSeqId: String?) {
        this.orderItemSeqId = orderItemSeqId
    }

}
