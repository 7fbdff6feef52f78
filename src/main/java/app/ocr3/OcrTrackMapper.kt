/*
 * Flattens OCR list entries into analytics track beans or replacement part beans. Both methods
 * apply the same selection rule to each entry: a named manual entry contributes itself, and
 * otherwise a marked OCR result contributes its selected needs.
 */
package app.ocr3

import cec.inquiry.OcrListItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrTrackBean
import replacement.bean.ReplacementOeBean

object OcrTrackMapper {
    // Manually added entries (addType 1) with a parts name are taken as they are;
    // otherwise the selected needs of a marked OCR result are used.
    fun toTrackBeans(list: List<OcrListItem>): MutableList<CECOrderOcrTrackBean> {
        val items = mutableListOf<CECOrderOcrTrackBean>()
        for (item in list) {
            // A manual entry whose name is null or empty falls through to the OCR-result branch,
            // so it can still contribute marked needs.
            val addParts = if (item.addType == 1) item.ocrAddItem?.partsName else null
            if (!addParts.isNullOrEmpty()) {
                items.add(
                    CECOrderOcrTrackBean().apply {
                        parts = item.ocrAddItem?.partsName
                        // Manual entries get the fixed source MANUAL, while OCR needs carry their
                        // own markType.
                        source = "MANUAL"
                    }
                )
            } else if (item.orcResultItem?.isMarkNeed == true) {
                val selectNeeds = item.orcResultItem?.getSelectNeeds()
                // Unmarked results and null need lists add nothing, so one entry yields zero, one
                // or many beans. For example, a marked result with three selected needs adds
                // three.
                if (selectNeeds != null) {
                    for (need in selectNeeds) {
                        items.add(
                            CECOrderOcrTrackBean().apply {
                                parts = need.partsName
                                source = need.markType
                            }
                        )
                    }
                }
            }
        }
        return items
    }

    /**
     * Same branching as toTrackBeans, but each resulting bean keeps only the part name, stored as
     * originName.
     */
    fun toPartItems(list: List<OcrListItem>): MutableList<ReplacementOeBean> {
        val parts = mutableListOf<ReplacementOeBean>()
        for (item in list) {
            val addParts = if (item.addType == 1) item.ocrAddItem?.partsName else null
            if (!addParts.isNullOrEmpty()) {
                parts.add(ReplacementOeBean().apply { originName = item.ocrAddItem?.partsName })
            } else if (item.orcResultItem?.isMarkNeed == true) {
                val selectNeeds = item.orcResultItem?.getSelectNeeds()
                if (selectNeeds != null) {
                    for (need in selectNeeds) {
                        parts.add(ReplacementOeBean().apply { originName = need.partsName })
                    }
                }
            }
        }
        return parts
    }
}
