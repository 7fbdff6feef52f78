/*
 * Pairs a list of quote items with an Int location. equals, hashCode and toString are written by
 * hand and cover only these two properties.
 */
package com.velrovex.quotationV3.bean

data class CECSuperTopV3Bean(
    val superTopQuoteList: MutableList<CECQuoteItemV3Bean>,
    val superTopFirstSubLayerLocation: Int,
) : CECBaseQuotationV3Bean() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CECSuperTopV3Bean) return false

        if (superTopQuoteList != other.superTopQuoteList) return false
        if (superTopFirstSubLayerLocation != other.superTopFirstSubLayerLocation) return false

        return true
    }

    /**
     * Hashes the list's elements, so changing the contents of the mutable list changes the hash.
     */
    override fun hashCode(): Int {
        var result = superTopQuoteList.hashCode()
        result = 31 * result + superTopFirstSubLayerLocation
        return result
    }

    override fun toString(): String {
        return "CECSuperTopV3Bean(superTopQuoteList=$superTopQuoteList, superTopFirstSubLayerLocation=$superTopFirstSubLayerLocation)"
    }


}
