package app.multisku

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * One part name of a multi-part (multi-sku) input: the text, whether the user added the row by
 * hand, whether the row is marked (focused) and the recognized text it started from.
 */
data class MultiSkuBean(
    var needName: String,
    var isManualAddition: Boolean
) : Serializable, DiffItem {
    var needMarkers: Boolean = false
    var originName: String = ""

    /** Rows are told apart by position only: the empty id never matches. */
    override fun getItemSameId(): String = ""

    override fun getChangePayload(other: DiffItem?): Bundle? = null
}
