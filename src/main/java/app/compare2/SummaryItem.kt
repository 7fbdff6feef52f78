/*
 * Header row, item type 0, holding the quality list and three boolean options, all off by default.
 */
package app.compare2

class SummaryItem :CompareItem(){
    override fun getItemType() = 0

    var qualityList:ArrayList<QualityItem> = ArrayList()

    var checkOnlyWholeOrderQuote:Boolean = false
    var isOpenInvoice:Boolean = false
    var checkNotOrdered:Boolean = false
}
