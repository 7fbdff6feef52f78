/*
 * Holds a summary row for a multi-type list, reporting view type 5. bindData copies fields from a
 * proposal row; a null row leaves every default in place.
 */
package app.quote.item

import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteSummaryItem : MultiItemEntity {
    fun bindData(row: QuotationProposal.Row?) {
        row?.also {
            title = it.needsName
            note = it.partsName
            tag = it.competitivePrice
            // The three string fields use orEmpty, so a null value becomes an empty string and
            // these properties are never null.
            brief = it.userNeedsId.orEmpty()
            sort = it.quantity
            content = it.resolveResultId.orEmpty()
            desc = it.partsNum.orEmpty()
            // A null showOrderedFlag counts as not selected. isAutoSelected keeps a null flag as
            // null, since that property is nullable.
            isSelected = it.showOrderedFlag ?: false
            isAutoSelected = it.showUserAppendFlag
        }
    }

    var title: String? = null
    var note: String? = null
    var tag: String? = null
    var brief: String = ""
    var content: String = ""
    var desc: String = ""
    var sort: Int? = 0


    var isSelected = false
    var isAutoSelected: Boolean? = false

    // 扩展
    var stockInfo: BombPicsBean.BombPicBean? = null


    override fun getItemType(): Int {
        return 5
    }
}
