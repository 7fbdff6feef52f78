/*
 * Passes the watched RecyclerView to the OCR result view each time that list comes to rest after
 * scrolling.
 */
package inquiry.ocr.scroll

import androidx.recyclerview.widget.RecyclerView

import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrResultRecycleView

//OCR结果的滚动联动
class OcrResultScrollListener constructor(val ocrResultView: CECOrderOcrResultRecycleView) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only the idle state triggers the call, so the view is told once per settled scroll
        // rather than on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ocrResultView.onListScrolled(recyclerView)
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

}
