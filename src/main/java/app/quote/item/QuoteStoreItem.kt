/*
 * Holds a store row, view type 4, with its list position, name and shared quote info.
 */
package app.quote.item

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteStoreItem : MultiItemEntity {

    var position = 0
    var storeName: String = ""
    var storeInfo: QuoteGroup.CECCommonQuoteInfo? = null

    override fun getItemType(): Int {
        return 4
    }
}
