/*
 * Holds a minimum and a maximum price, both defaulting to 0.0, as a serializable value whose
 * equality and hash depend only on those two numbers.
 */
package app.feedback.model

import java.io.Serializable

/**
 * 类描述：显示的价格范围
 */
class PriceRange (
    /**
     * 最小价格
     */
    val minPrice: Double=0.0,
    /**
     * 最大价格
     */
    val maxPrice: Double=0.0
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PriceRange) return false

        if (minPrice != other.minPrice) return false
        if (maxPrice != other.maxPrice) return false

        return true
    }

    /**
     * Combines as 31 * hash(min) + hash(max), so swapping the bounds normally gives a different
     * hash.
     */
    override fun hashCode(): Int {
        var result = minPrice.hashCode()
        result = 31 * result + maxPrice.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECPriceRangeV3(minPrice=$minPrice, maxPrice=$maxPrice)"
    }
}
