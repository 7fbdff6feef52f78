/*
 * Callback contract for edits to an OCR item list: adding, updating, moving and removing entries,
 * with removal addressed by an index plus a sub-index.
 */
package inquiry.callback

import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed

import cec.inquiry.OcrListItem

interface PartOperationListener {
    fun onPartAdded(position: Int, item: OcrListItem?)

    fun onPartUpdated(position: Int, item: OcrListItem?, need: CECOrderOcrResultMatchNeed?)

    fun onPartMoved(fromPosition: Int, toPosition: Int, item : OcrListItem?)

    fun onPartRemoved(index: Int, subIndex: Int, item: OcrListItem?)
}
