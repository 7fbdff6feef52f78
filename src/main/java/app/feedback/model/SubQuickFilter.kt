/*
 * Models one quick-filter option for a diffable list: its type, name, index, items and selection
 * flag. equals and hashCode cover type, name, index, items and cloudInventoryAging but leave out
 * isSelected and localAdvantage. Toggling selection therefore leaves two filters equal with the
 * same hash.
 */
package app.feedback.model

import android.os.Bundle
import diff.DiffItem

class SubQuickFilter : DiffItem{
    private  var cloudInventoryAging : String? =null
    private  var filterIndex  : Int=0
     lateinit var filterItems : List<String>
    private  lateinit var filterName : String
     lateinit var filterType : String
     var isSelected = false //是否选中
    private  var localAdvantage : List<String>? =null

    /**
     * Every instance returns the same empty string, so this id never tells two filters apart.
     */
    override fun getItemSameId(): String {
        return ""
    }

    /**
     * Returns null for every other item, whatever fields differ.
     */
    override fun getChangePayload(other: DiffItem): Bundle? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubQuickFilter) return false

        if (filterType != other.filterType) return false
        if (filterName != other.filterName) return false
        if (filterIndex != other.filterIndex) return false
        if (filterItems != other.filterItems) return false
        if (cloudInventoryAging != other.cloudInventoryAging) return false

        return true
    }

    override fun hashCode(): Int {
        // filterType and filterName are lateinit and read here, so both must be set before
        // hashing, comparing or printing.
        var result = filterType.hashCode()
        result = 31 * result + filterName.hashCode()
        result = 31 * result + filterIndex
        result = 31 * result + filterItems.hashCode()
        result = 31 * result + (cloudInventoryAging?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECSubQuickFilter(filterType=$filterType, filterName=$filterName, filterIndex=$filterIndex, filterItems=$filterItems, cloudInventoryAging=$cloudInventoryAging)"
    }

    companion object
}
