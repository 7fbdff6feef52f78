package app.order.event

import java.io.Serializable

/**
 * 门店电话
 * @param contactNumber //联系电话
 */
data class StorePhoneBean(var contactNumber: String? = null) : Serializable
