/*
 * Callback contract for a circle-select screen: closing it, or submitting chosen parts together
 * with total and circle need counts.
 */
package inquiry.callback

import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed

interface CircleSelectListener {
    fun onCircleSelectClosed()

    fun onPartsSubmitted(selectedParts : List<CECOrderOcrResultMatchNeed>, totalNeedsCount : Int, circleNeedsCount : Int)
}
