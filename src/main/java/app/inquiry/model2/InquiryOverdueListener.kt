package app.inquiry.model2

/**
 * One row of the quote-check lists (overdue / re-decode dialogs): a group header or an item of a
 * group. Quotes or needs named by [key] are left out of a purchase; [quoteId] / [itemId] name the
 * quotation rows to remove.
 */
class InquiryOverdueListener {
    var key: String? = null
    var quoteId: String? = null
    var itemId: String? = null
    var type: Int = 0
    var viewType: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var groupName: String? = null
    var groupId: String? = null
    var isFirst: Boolean = false
    var isLast: Boolean = false
    var position: Int = 0
    var index: Int = 0
    var count: Int = 0
    var name: String? = null
    var code: String? = null
    var status: String? = null
    var productId: String? = null
    var quantity: Int = 0

    fun getItemType(): Int = viewType

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_GROUP = 2
    }
}
