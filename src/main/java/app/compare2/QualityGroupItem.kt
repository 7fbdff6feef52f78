/*
 * Groups one quality's quote rows, item type 3, for the comparison list and supplies row heights.
 * Heights are either stored per orientation or summed from each QuoteChildItem in data.
 */
package app.compare2

class QualityGroupItem :CompareItem() {
    override fun getItemType() = 3

    /**
     * 是否是整单报价
     */
    var isWholeOrderQuote = false
    var cellHeightInLandscape = 0
    var cellHeightInPortrait = 0
    var oeId:String? = null

    /**
     * 报价品质ID
     */
    var qualityId: String? = null
    var data = arrayListOf<QuoteChildItem>()

    /**
     * Orientation 0 returns the landscape height and any other value returns portrait. This is
     * unlike QuoteChildItem.getHeight, where 0 means portrait.
     */
    fun getCellHeight(orientation: Int): Int {
        return if (orientation == 0) {
            cellHeightInLandscape
        } else {
            cellHeightInPortrait
        }
    }

    /**
     * An empty group falls back to 40. Otherwise this is the sum of each child's portrait height;
     * for example, rows of 28 and 44 give 72.
     */
    val totalPortraitHeight: Int
        get() {
            var totalHeight = if (data.isEmpty()) {
                40
            } else {
                var height = 0
                for (quteItem:QuoteChildItem in data) {
                    height += quteItem.getPortraitHeight()
                }
                height
            }
            return totalHeight
        }
    /**
     * Uses the same rule as totalPortraitHeight but sums each child's landscape height.
     */
    val totalLandscapeHeight: Int
        get() {
            val totalHeight = if (data.isEmpty()) {
                40
            } else {
                var height: Int = 0
                for (quoteChildItem: QuoteChildItem in data) {
                    height += quoteChildItem.getLandscapeHeight()
                }
                height
            }
            return totalHeight
        }
}
