/*
 * Marks an empty row in a multi-type list, reporting view type 3.
 */
package app.quote.item

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteEmptyItem : MultiItemEntity {
    override fun getItemType(): Int {
        return 3
    }
}
