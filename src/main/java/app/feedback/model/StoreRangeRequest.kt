/*
 * Wraps a private list of store ids for a range request. Equality compares the lists element by
 * element in order, and a null list hashes to 0.
 */
package app.feedback.model

import java.io.Serializable

class StoreRangeRequest(private val storeIds: List<String>?) : Serializable{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreRangeRequest) return false

        if (storeIds != other.storeIds) return false

        return true
    }

    override fun hashCode(): Int {
        return storeIds?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CECStoreRangeRequest(storeIds=$storeIds)"
    }


}
