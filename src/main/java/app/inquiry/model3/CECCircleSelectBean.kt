/*
 * Serializable page of part results with page number, element counts and totals; its DiffItem
 * methods return no payload and an empty id.
 */
package app.inquiry.model3

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

data class CECCircleSelectBean(
    var number: Int = 0,
    var numberOfElements: Int = 0,
    var totalPages: Int = 0,
    var totalElements: Int = 0,
    var partList: MutableList<CECCirclePartBean>? = null
) : Serializable, DiffItem{
    override fun getChangePayload(item: DiffItem?): Bundle? {
        return null
    }

    override fun getItemSameId(): String {
        return ""
    }
}
