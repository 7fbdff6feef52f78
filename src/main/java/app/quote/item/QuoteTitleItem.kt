/*
 * Marks the title row of a multi-type list, view type 1.
 */
package app.quote.item

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteTitleItem : MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
}
