/*
 * Wraps a mutable list of recommended replacement parts, and equality and hashing follow that
 * list's contents. Editing the list after hashing therefore changes the hash.
 */
package replacement.bean

import java.io.Serializable

class RecommendBean(val recommendParts: MutableList<CECReplacementBean> = mutableListOf()) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendBean) return false

        if (recommendParts != other.recommendParts) return false

        return true
    }

    override fun hashCode(): Int {
        return recommendParts.hashCode()
    }

    override fun toString(): String {
        return "CECReplacementRecommendBean(recommendParts=$recommendParts)"
    }

}
