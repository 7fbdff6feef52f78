/*
 * A list row, item type 2, for one part, with its ids, quality options and order flags.
 */
package app.compare2

class PartItem :CompareItem(){
    override fun getItemType() = 2
    var partName:String? = null
    var partsNum:String? = null
    var oeId:String? = null
    var needId:String? = null
    /**
     * Starts empty and non-null, so appending needs no null check.
     */
    var qualityList:ArrayList<QualityItem> = ArrayList()
    var isOrdered: Boolean = false

    var isSupplierAdd:Boolean = false

    override fun toString(): String {
        return "CECComparePricePartItem(partName=$partName, oeId=$oeId)"
    }

}
