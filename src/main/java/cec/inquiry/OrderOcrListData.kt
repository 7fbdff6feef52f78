/*
 * Serializable holder pairing an Int type with a nullable mutable list of OcrListItem.
 */
package cec.inquiry

import java.io.Serializable

data class OrderOcrListData(
    val type: Int,
    val list: MutableList<OcrListItem>?
) : Serializable {
    override fun toString(): String {
        return "CECOrderOcrListData(type=$type, list=$list)"
    }

    companion object
}
