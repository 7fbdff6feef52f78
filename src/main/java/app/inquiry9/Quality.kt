package app.inquiry9

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * One quality a need can be asked in (as the server lists it for a category or a need): its code
 * and name, whether it is selected, whether it is disabled (can't be changed), and, in the options
 * built for the selection dialog, whether it is disabled in every need (allSelected).
 */
class Quality(
    var code: String = "",
    var name: String = "",
    var selected: Boolean = false,
    var disabled: Boolean? = null,
    var allSelected: Boolean? = null
) : Serializable, DiffItem {

    override fun getItemSameId(): String = code

    override fun getChangePayload(other: DiffItem?): Bundle? = null

    override fun toString(): String =
        "Quality(code=$code, name=$name, selected=$selected, disabled=$disabled, allSelected=$allSelected)"
}
