/*
 * Callback contract for edits to OCR result items. OcrResultPresenter passes an implementation to
 * CTOrderOcrResultView through setListener.
 */
package ocr

import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem

interface OcrResultListener {

    /**
     * 选中某一项
     */
    fun onItemSelected(item: CECOrderOcrResultItem)

    /**
     * 删除指定的一项
     */
    fun onItemRemoved(item: CECOrderOcrResultItem)

    /**
     * 修改了某项的内容
     */
    fun onItemChanged(item: CECOrderOcrResultItem)

    /**
     * 确认某项内容为正确的
     */
    fun onItemConfirmed(item: CECOrderOcrResultItem)
}
