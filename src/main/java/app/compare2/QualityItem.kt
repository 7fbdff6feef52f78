/*
 * Models a quality row in the compare list with adapter view type 5. It carries an id, a name,
 * check and select flags that default to true, and a row height for each screen orientation.
 */
package app.compare2

import android.os.Bundle
import diff.DiffItem

class QualityItem : CompareItem(), DiffItem {
    var qualityId: String? = null
    var qualityName: String? = null
    var isCheck: Boolean = true
    var isSelect: Boolean = true

    //竖屏条目高度
    var cellHeightInPortrait: Int = 40
    //横屏条目高度
    var cellHeightInLandscape: Int = 40

    override fun getItemType(): Int {
        return 5
    }

    override fun getItemSameId(): String? = null

    override fun getChangePayload(dest: DiffItem): Bundle? {
        return null
    }

    // orientation 为 0 时取横屏高度
    fun getCellHeight(orientation: Int): Int {
        // Any value other than 0 selects the portrait height.
        return if (orientation == 0) {
            cellHeightInLandscape
        } else {
            cellHeightInPortrait
        }
    }

    /**
     * Leaves out isSelect and both heights.
     */
    override fun toString(): String {
        return "QualityItem(isCheck=$isCheck, qualityId=$qualityId, qualityName=$qualityName)"
    }
}
