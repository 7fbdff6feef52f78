/*
 * Serializable, DiffItem-typed value holding a need id, its name and a list of quality ids; two
 * items are equal only when all three match, with qualityIdList compared in order.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class AppendQualityRequestItem(private val needId: String, private val needsName: String, private val qualityIdList: List<String>) : Serializable, DiffItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppendQualityRequestItem) return false

        if (needId != other.needId) return false
        if (needsName != other.needsName) return false
        if (qualityIdList != other.qualityIdList) return false

        return true
    }

    /**
     * Standard 31-based combination over the same three fields that equals uses, so equal items
     * hash alike: result = 31 * (31 * h(needId) + h(needsName)) + h(qualityIdList), with overflow
     * wrapping silently.
     */
    override fun hashCode(): Int {
        var result = needId.hashCode()
        result = 31 * result + needsName.hashCode()
        result = 31 * result + qualityIdList.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECAppendQualityRequestItem(")
        sb.append("needId=$needId, ")
        sb.append("needsName=$needsName, ")
        sb.append("qualityIdList=$qualityIdList")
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
