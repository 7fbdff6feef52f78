/*
 * Serializable holder of a single success flag, read through getIsSuccess, with value-based
 * equality and a DiffItem implementation that gives no per-item id or change payload.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class QualityDefaultBean : Serializable, DiffItem {
    private var isSuccess: Boolean = false

    fun getIsSuccess(): Boolean {
        return isSuccess
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityDefaultBean) return false

        return isSuccess == other.isSuccess
    }

    override fun hashCode(): Int {
        // Maps true to 1 and false to 0, matching equals, which compares only this flag.
        return if (isSuccess) 1 else 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECQualityDefaultBean(")
        sb.append("isSuccess=$isSuccess")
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
