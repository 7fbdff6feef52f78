/*
 * Wraps one nullable store contact number as a mutable serializable value. Two beans are equal
 * when their numbers match, and a null number hashes to 0.
 */
package app.feedback.model

import java.io.Serializable

class StorePhoneBean(var contactNumber : String?=null) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorePhoneBean) return false

        if (contactNumber != other.contactNumber) return false

        return true
    }

    override fun hashCode(): Int {
        return contactNumber?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CECStorePhoneBean(contactNumber=$contactNumber)"
    }


}
