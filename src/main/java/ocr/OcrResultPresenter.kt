/*
 * Wraps a CTOrderOcrResultView. The constructor attaches the listener to the view, and setItems
 * keeps the list and also gives it to the view. The serial-number methods look up an item in the
 * stored list before asking the view to crop, scroll to or focus on it. Until setItems supplies a
 * list with that serial number, they return null or do nothing.
 */
package ocr

import android.graphics.Bitmap
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.ocrResult.CTOrderOcrResultView

class OcrResultPresenter(
    private var resultView: CTOrderOcrResultView,
    private var listener: OcrResultListener
) {

    init {
        resultView.setListener(listener)
    }

    /**
     * Used only for serialNum lookups; null until setItems runs, and setItems(null) clears it
     * again.
     */
    private var items: List<CECOrderOcrResultItem>? = null

    fun setItems(items: List<CECOrderOcrResultItem>?) {
        this.items = items
        this.resultView.setItems(items)
    }

    fun findItem(serialNum: Int): CECOrderOcrResultItem? {
        // If several items share a serialNum, the first one in list order is returned.
        return items?.firstOrNull { it.serialNum == serialNum }
    }

    /**
     * 根据所请输入的节点,返回节点对应的图片
     */
    fun getItemImage(serialNum: Int): Bitmap? {
        val item = findItem(serialNum) ?: return null
        return this.resultView.cropItemBitmap(item)
    }

    fun showPath() {
        this.resultView.setShowPath(true)
    }

    fun hidePath() {
        this.resultView.setShowPath(false)
    }

    fun release() {
        this.resultView.clearSelection()
    }

    fun reset() {
        this.resultView.centerImage()
    }

    fun removeItem(serialNum: Int) {
        val item = findItem(serialNum) ?: return
        this.resultView.scrollToItem(item)
    }

    fun reviewItem(serialNum: Int) {
        val item = findItem(serialNum) ?: return
        this.resultView.focusOnItem(item)
    }

    fun setEnabled(isEnabled: Boolean) {
        this.resultView.setEnable(isEnabled)
    }
}
