package app.feedback.model

/**
 * 单个报价商品的运行时状态。
 * [quotationProductId] 在构造后不可变，其他字段均可变。
 */
class QuotationProductState(val quotationProductId: String) {
    var selected: Boolean = false
    var note: String = ""
    var flagged: Boolean = false
    var label: String? = null
    var value: String? = null
    var extra: String? = null
    var index: Int = -1
    /** Whether the quote may still go into a purchase; quotes left out of one are set unavailable. */
    var isAvailable: Boolean = true

    /** 恢复默认状态（未选中，无标签/备注）。 */
    fun reset() {
        // These must match the initial values above, so a reset instance matches a new one.
        selected = false
        note = ""
        flagged = false
        label = null
        value = null
        extra = null
        index = -1
        isAvailable = true
    }

    /** 将 [from] 的状态复制到本实例。 */
    fun copyFrom(from: QuotationProductState) {
        // Copies every field except quotationProductId, which keeps its own value.
        selected = from.selected
        note = from.note
        flagged = from.flagged
        label = from.label
        value = from.value
        extra = from.extra
        index = from.index
        isAvailable = from.isAvailable
    }
}
