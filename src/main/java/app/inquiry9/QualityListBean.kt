/*
 * Serializable holder for a nullable list of QualityItem entries read through getList; equality
 * and hash depend on that list alone, and every instance returns the same DiffItem id and a null
 * change payload.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class QualityListBean : Serializable, DiffItem {
    /**
     * May still be null when read; two beans with null lists compare equal.
     */
    private var list: List<QualityItem>? = null

    fun getList(): List<QualityItem>? {
        return list
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityListBean) return false

        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        // Returns 0 while list is still null.
        return list?.hashCode() ?: 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECQualityListBean(")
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
