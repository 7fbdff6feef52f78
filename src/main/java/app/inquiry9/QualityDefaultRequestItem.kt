/*
 * Serializable value pairing a category code with an ordered list of quality ids; it is the
 * element type of QualityDefaultRequest, and equals and hashCode cover both fields.
 */
package app.inquiry9

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class QualityDefaultRequestItem(private val categoryCode: String, private val qualityIdList: List<String>) : Serializable, DiffItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityDefaultRequestItem) return false

        if (categoryCode != other.categoryCode) return false
        if (qualityIdList != other.qualityIdList) return false

        return true
    }

    /**
     * Combines the two field hashes as 31 * h(categoryCode) + h(qualityIdList), so the same ids in
     * a different order make the items unequal and usually give a different hash.
     */
    override fun hashCode(): Int {
        var result = categoryCode.hashCode()
        result = 31 * result + qualityIdList.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CECQualityDefaultRequestItem(")
        sb.append("categoryCode=$categoryCode, ")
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
