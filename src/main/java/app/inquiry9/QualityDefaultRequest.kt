/*
 * Serializable wrapper around a list of QualityDefaultRequestItem values; equals and hashCode
 * delegate to that list, so two requests match only when their items are equal in the same order.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class QualityDefaultRequest(private val categoryQualityList: List<QualityDefaultRequestItem>) : Serializable, DiffItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityDefaultRequest) return false

        if (categoryQualityList != other.categoryQualityList) return false

        return true
    }

    override fun hashCode(): Int {
        return categoryQualityList.hashCode()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECQualityDefaultRequest(")
        sb.append("categoryQualityList=$categoryQualityList")
        sb.append(")")
        return sb.toString()
    }

    /**
     * The same constant string for every instance, so it cannot distinguish one request from
     * another.
     */
    override fun getItemSameId(): String {
        return Uri.EMPTY.toString()
    }

    override fun getChangePayload(other: DiffItem?): Bundle? {
        return null
    }
}
