/*
 * Serializable holder for a nullable compare-price flag that defaults to false.
 */
package app.promotion

import java.io.Serializable

data class ComparePricePilot(val isComparePrice:Boolean? = false) :Serializable{
    override fun toString(): String {
        return "CECComparePricePilotBean(isComparePrice=$isComparePrice)"
    }
}
