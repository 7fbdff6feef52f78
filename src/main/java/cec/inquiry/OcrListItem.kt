/*
 * Serializable list entry that wraps either an OCR result or a newly added part, with addType
 * telling which one is set.
 */
package cec.inquiry

import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import java.io.Serializable

class OcrListItem : Serializable {

    /** (新增的配件名称) */
    var ocrAddItem: PartsHolder? = null
        private set

    /**（ocr列表数据） */
    var orcResultItem: CECOrderOcrResultItem? = null
        private set

    /**（附加类型 0:ocr列表、1:新增的配件名称） */
    var addType = 0
        private set

    // 是否显示的状态
    var isShow = false

    /**
     * Sets addType 0 and leaves ocrAddItem null; the private setters mean only these constructors
     * fill the pair.
     */
    constructor(ocrResultItem: CECOrderOcrResultItem) {
        addType = 0
        this.orcResultItem = ocrResultItem
    }

    constructor(ocrAddItem: PartsHolder) {
        addType = 1
        this.ocrAddItem = ocrAddItem
    }


    companion object
}
