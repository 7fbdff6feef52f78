/*
 * Serializable holder for a nullable list of QualityNeed entries, exposed read-only through
 * getList; equality is value-based on that list, so two beans whose lists are both null are equal.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class QualityAppendBean : Serializable, DiffItem {
    /**
     * Nullable; getList returns it as is, so callers must handle null before iterating.
     */
    private var list: List<QualityNeed>? = null

    fun getList(): List<QualityNeed>? {
        return list
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityAppendBean) return false

        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        // Returns 0 while list is still null.
        return list?.hashCode() ?: 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECQualityAppendBean(")
        sb.append("list=$list")
        sb.append(")")
        return sb.toString()
    }

    override fun getItemSameId(): String {
        return Uri.EMPTY.toString()
    }

    override fun getChangePayload(other: DiffItem?): Bundle? {
        return null
    }
}
