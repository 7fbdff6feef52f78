/*
 * Holds a filter type and an optional list of sub filters, compared, hashed and printed by both
 * fields.
 */
package app.feedback.model

import java.io.Serializable

/**
 * 类描述：快捷词
 */
class QuickFilter : Serializable {
    /**
     * 字段描述：快捷词类型
     */
    lateinit var filterType: String
    /**
     * 字段描述：子快捷词列表
     */
    var filterList: ArrayList<SubQuickFilter>? = null

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuickFilter) return false

        if (filterType != other.filterType) return false
        // List equality compares the SubQuickFilter elements pairwise and in order, using their
        // own equals.
        if (filterList != other.filterList) return false

        return true
    }

    override fun hashCode(): Int {
        // filterType is lateinit, so hashCode, equals and toString throw
        // UninitializedPropertyAccessException until it has been assigned.
        var result = filterType.hashCode()
        result = 31 * result + (filterList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECQuickFilterBean(filterType=$filterType, filterList=$filterList)"
    }


}
