/*
 * Pairs a nullable store id with two price ranges, compared by value through PriceRange's own
 * equals.
 */
package app.feedback.model

import java.io.Serializable

class StorePriceRangeBean : Serializable{
     /**
      * Both ranges are lateinit, so equals, hashCode and toString throw until each has been
      * assigned. Only storeId may stay null.
      */
     lateinit var priceRange : PriceRange
     var storeId : String? =null
     lateinit var btPriceRange : PriceRange

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorePriceRangeBean) return false

        if (storeId != other.storeId) return false
        if (priceRange != other.priceRange) return false
        if (btPriceRange != other.btPriceRange) return false

        return true
    }

    override fun hashCode(): Int {
        var result = storeId?.hashCode() ?:0
        result = 31 * result + priceRange.hashCode()
        result = 31 * result + btPriceRange.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECStorePriceRangeV3Bean(storeId=$storeId, priceRange=$priceRange, btPriceRange=$btPriceRange)"
    }


}
