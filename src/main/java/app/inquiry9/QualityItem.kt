package app.inquiry9

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * The qualities of one need (one category of the inquiry, by index): the category code, the
 * qualities, the quality type name, whether the selection differs from the saved defaults
 * (selected), and the need's name and id.
 */
class QualityItem(
    var categoryCode: String = "",
    var index: Int = 0,
    qualities: List<Quality>? = null,
    var qualityTypeName: String = "",
    var selected: Boolean = false,
    var needsName: String? = null,
    var needId: String? = null
) : Serializable, DiffItem {

    var qualities: List<Quality> = qualities ?: emptyList()

    override fun getItemSameId(): String = index.toString()

    override fun getChangePayload(other: DiffItem?): Bundle? = null

    override fun toString(): String =
        "QualityItem(categoryCode=$categoryCode, index=$index, qualityTypeName=$qualityTypeName, selected=$selected, needsName=$needsName, needId=$needId, qualities=$qualities)"
}
