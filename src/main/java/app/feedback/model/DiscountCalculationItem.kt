/*
 * Holds one line of a discount calculation request, with a unit price, a quantity and the ids that
 * place the product, as an immutable serializable value. All seven constructor properties are
 * private, so callers can only build, compare, hash and print it. Equality and hashing cover every
 * field.
 */
package app.feedback.model

import java.io.Serializable

class DiscountCalculationItem(
    private val baseUnitPrice: Float = 0f,
    private val inquiryId: String? = null,
    private val mallProductId: String? = null,
    private val productId: String? = null,
    private val quantity: Int = 0,
    private val storeId: String? = null,
    private val facilityId: String? = null) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscountCalculationItem) return false

        if (baseUnitPrice != other.baseUnitPrice) return false
        if (inquiryId != other.inquiryId) return false
        if (mallProductId != other.mallProductId) return false
        if (productId != other.productId) return false
        if (quantity != other.quantity) return false
        if (storeId != other.storeId) return false
        if (facilityId != other.facilityId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = baseUnitPrice.hashCode()
        // A null id adds 0, so a null id and an id whose hash is 0 mix the same way at this step.
        result = 31 * result + (inquiryId?.hashCode() ?: 0)
        result = 31 * result + (mallProductId?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        // An Int is its own hash, so quantity is added as is.
        result = 31 * result + quantity
        result = 31 * result + (storeId?.hashCode() ?: 0)
        result = 31 * result + (facilityId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label differs from the class name, so a log search by class name will not
        // find these lines.
        return "CECDiscountCalculationReqItem(baseUnitPrice=$baseUnitPrice, inquiryId=$inquiryId, mallProductId=$mallProductId, productId=$productId, quantity=$quantity, storeId=$storeId, facilityId=$facilityId)"
    }

}
