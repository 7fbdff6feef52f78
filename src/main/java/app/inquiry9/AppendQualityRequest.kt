/*
 * Immutable Serializable wrapper around a list of AppendQualityRequestItem values that also
 * implements DiffItem; equality and hash depend only on that list, which is compared element by
 * element through each item's own equals.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class AppendQualityRequest(private val qualityList: List<AppendQualityRequestItem>) : Serializable, DiffItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppendQualityRequest) return false

        if (qualityList != other.qualityList) return false

        return true
    }

    override fun hashCode(): Int {
        return qualityList.hashCode()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECAppendQualityRequest(")
        sb.append("qualityList=$qualityList")
        sb.append(")")
        return sb.toString()
    }

    /**
     * Every instance reports the same string, so this id never tells two requests apart.
     */
    override fun getItemSameId(): String {
        return Uri.EMPTY.toString()
    }

    override fun getChangePayload(other: DiffItem?): Bundle? {
        return null
    }
}
