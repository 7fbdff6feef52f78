package app.inquiry.model2

import java.io.Serializable

/**
 * One row of the quote-check lists (overdue / re-decode dialogs): a group header or an item of a
 * group. Quotes or needs named by [key] are left out of a purchase; [quoteId] / [itemId] name the
 * quotation rows to remove. [type] (also [viewType]) is the row kind; [status] is the server
 * item's type (RE_DECODE, SALABLE, ORDERED), which setType(String) sets.
 */
class InquiryOverdueListener : Serializable {
    var key: String? = null
    var quoteId: String? = null
    var itemId: String? = null
    var type: Int = 0
    var viewType: Int
        get() = type
        set(value) {
            type = value
        }
    var title: String? = null
    var subtitle: String? = null
    var groupName: String?
        get() = title
        set(value) {
            title = value
        }
    var groupId: String? = null
    var isFirst: Boolean = false
    var isLast: Boolean = false
    /** The row's number in its group (the dialogs show it as the index). */
    var index: Int = 0
    var position: Int
        get() = index
        set(value) {
            index = value
        }
    /** The quantity picked (the dialogs show it as the count). */
    var count: Int = 0
    var quantity: Int
        get() = count
        set(value) {
            count = value
        }
    var name: String? = null
    var code: String? = null
    var status: String? = null
    var productId: String? = null

    fun setType(serverType: String?) {
        status = serverType
    }

    fun getItemType(): Int = type

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_GROUP = TYPE_HEADER
    }
}
