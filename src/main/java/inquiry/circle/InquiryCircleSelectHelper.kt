/*
 * Keeps circle-selected parts in step with the shared list of selected SKUs held in
 * InquiryServiceDelegate's selected-parts LiveData. Add and remove operations read that list,
 * change it in place or build a filtered copy, then assign it back to the LiveData so observers
 * are notified. Sync operations go the other way and set the selected and published flags on a
 * part and its OEs from that list and from the view model's balance data. Entries are matched
 * either by trimmed OE code or, for parts without OE code, by standard name. syncSelection reads
 * the per-OE published flags that syncPictureSelection writes, so running the picture sync first
 * keeps its count current.
 */
package inquiry.circle

import android.content.Context
import android.text.TextUtils

import app.image5.InquiryDialogs
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.inquiry5.InquiryServiceDelegate
import app.storage.PrefsHelper
import com.velrovex.base.util.StringUtils3
import inquiry5.InquiryViewModel
import replacement.bean.FastOeDetail
import replacement.bean.ReplacementOeBean

class InquiryCircleSelectHelper {
    /**
     * Holds no state of its own; all shared state lives in the selected-parts LiveData and in the
     * flags on the beans passed in.
     */
    companion object SelectOps {

        // 将圈详情列表件加入sku列表
        fun addPart(context: Context, part: PartBean?, count: Int) {
            var skuList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (skuList == null || part == null || StringUtils3.isEmpty(part.stdName)) {
                return
            }

            // The SKU cap comes from stored preferences and defaults to 100; with a cap of 100 and
            // 100 entries already selected, the dialog is shown and nothing is added.
            val maxLimitCount = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()
            if (skuList.size >= maxLimitCount) {
                InquiryDialogs.showInquiryForSku(context, maxLimitCount)
                return
            }

            // The entry carries only the standard name and is flagged as a circle item without OE
            // code; removeSelectedPart and updateSelectedState find it again by exactly these two
            // properties.
            var replacementOeBean = ReplacementOeBean().apply {
                this.originName = part.stdName
                this.isCircleNoOeCode = true
                this.isFromCircleList = true
            }
            skuList.add(replacementOeBean)
            // The count argument is sent as the event's index field, with an action count of 1.
            InquiryCircleTracker.instance.trackIndexedEvent("InquiryCircleSelectListAddParts", 1, count)
            // The list was mutated in place, so the assignment that follows is what pushes the
            // change to observers; the part flag is set together with it so updateSelectedState
            // later gives the same answer.
            part.isSelected = true
            // 触发LiveData的值变化
            InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = skuList
        }


        //-----------------------------------------------------------------------------
        //--------                圈详情列表件处理                              -----------
        //-----------------------------------------------------------------------------

        fun buildPartItems(part: PartBean?): ReplacementOeBean? {
            // Only the first OE of the part is turned into an SKU item; a null part or an empty OE
            // list yields null.
            if (part == null || StringUtils3.isEmptyList(part.oeList)) return null
            val skuItem = ReplacementOeBean()
            // A price whose text form is empty or a dash becomes 0.0, as does a missing price; any
            // other value is used as it is.
            val soldPrice = if (TextUtils.isEmpty(part.oeList?.get(0)?.getPrice4s().toString())
                || part.oeList?.get(0)?.getPrice4s().toString() == "-") 0.0 else part.oeList?.get(0)?.getPrice4s() ?: 0.0

            // If the first entry is null the item comes back without OE detail. Otherwise the
            // detail gets the OE count, trimmed code, OE name falling back to the part's standard
            // name, the price above and the OE id, with both boolean arguments false and both
            // trailing strings empty.
            part.oeList?.get(0)?.let { oeBean ->
                val fastOe = FastOeDetail(
                    oeBean.getCount(),
                    false,
                    false,
                    oeBean.getOeCodeTrim(),
                    firstNonEmpty(oeBean.getOeName(), part.stdName),
                    soldPrice,
                    oeBean.getOeId(),
                    "",
                    "",
                )
                fastOe.stdName = part.stdName
                fastOe.stdNameObj = oeBean.getStdNameObj()

                skuItem.fastOeDetail = fastOe
                skuItem.isFromCircleList = true
                skuItem.originName = firstNonEmpty(oeBean.getOeName(), part.stdName)
            }
            // The item is only built here; adding it to the selected list is left to the caller.
            return skuItem
        }

        /**
         * Builds the same kind of SKU item as buildPartItems, but from one given OE and a standard
         * name passed in, so any OE of a part can be used, not just the first.
         */
        fun createPartItem(oe: OeBean?, stdName: String?): ReplacementOeBean? {
            if (oe == null) return null
            val skuItem = ReplacementOeBean()
            val soldPrice = if (TextUtils.isEmpty(oe.getPrice4s().toString()) || oe.getPrice4s().toString() == "-") 0.0 else oe.getPrice4s()

            val fastOe = FastOeDetail(
                oe.getCount(),
                false,
                false,
                oe.getOeCodeTrim(),
                firstNonEmpty(oe.getOeName(), stdName),
                soldPrice,
                oe.getOeId(),
                "",
                ""
            )
            fastOe.stdName = stdName
            fastOe.stdNameObj = oe.getStdNameObj()
            skuItem.fastOeDetail = fastOe
            skuItem.isFromCircleList = true
            skuItem.originName = firstNonEmpty(oe.getOeName(), stdName)
            return skuItem
        }

        /**
         * Returns the fallback whenever value is null or empty, e.g. ("", "Filter") gives
         * "Filter"; the fallback itself may be null too.
         */
        fun firstNonEmpty(value: String?, fallback: String?): String? {
            return if (TextUtils.isEmpty(value)) fallback else value
        }

        /**
         * Removes every selected entry whose trimmed OE code equals any code in the part's OE
         * list, duplicates included, by narrowing the list once per OE; part.isSelected is left
         * unchanged.
         */
        fun removePartsByCode(part: PartBean?) {
            val parts = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (StringUtils3.isEmptyList(part?.oeList) || parts == null) {
                return
            }
            var remainList : List<ReplacementOeBean>? = parts
            part?.oeList?.forEach {
                // 按照 OE 号去除件
                remainList = remainList?.filter { item -> item.fastOeDetail?.oeCodeTrim != it.getOeCodeTrim() }
            }
            // Each filter produced a new list, so this assignment replaces the shared list instead
            // of changing it in place.
            InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = remainList
        }

        fun clearPartsMatching(part: PartBean?) {
            val parts = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            // Nothing happens when the part has no OEs or no list is held; only the first OE's
            // code is used for matching below.
            if (StringUtils3.isEmptyList(part?.oeList) || parts == null) {
                return
            }
            val selectedList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (StringUtils3.isNotEmptyList(selectedList)) {
                var indexToRemove = -1
                // The loop keeps overwriting the index, so with duplicates the last matching entry
                // is the one removed in place.
                selectedList?.forEachIndexed { index, replacementOeBean ->
                    // 按照 OE 号去除件
                    if (part?.oeList?.get(0)?.getOeCodeTrim() == replacementOeBean.fastOeDetail?.oeCodeTrim) {
                        indexToRemove = index
                    }
                }
                // 从已选列表中移除该 part
                if (indexToRemove != -1) {
                    selectedList?.removeAt(indexToRemove)
                    part?.isSelected = false
                }
                // 更新选中的编辑列表
                InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = selectedList
            }
            // A second pass drops any other entries with the same code and assigns the LiveData
            // again, so observers can be notified twice per call.
            val removeList = selectedList?.filter { item ->
                item.fastOeDetail?.oeCodeTrim !=  part?.oeList?.get(0)?.getOeCodeTrim()}
            InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = removeList
        }

        /**
         * Removes one entry matching the OE's trimmed code and reports whether anything was
         * removed; the LiveData is only reassigned when a removal happened, and no selected flag
         * is touched.
         */
        fun removePartIfPresent(oe: OeBean?): Boolean {
            val skuList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (oe == null || skuList == null) return false

            if (StringUtils3.isNotEmptyList(skuList)) {
                var indexToRemove = -1
                // Because the index is overwritten on each match, the last matching entry is
                // removed when the code appears more than once.
                skuList.forEachIndexed { index, replacementOeBean ->
                    if (oe.getOeCodeTrim() == replacementOeBean.fastOeDetail?.oeCodeTrim) {
                        indexToRemove = index
                    }
                }
                if (indexToRemove != -1) {
                    skuList.removeAt(indexToRemove)
                    InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = skuList
                    return true
                }
            }
            return false
        }

        /**
         * Reverses addPart: matches only entries flagged as circle items without OE code whose
         * original name equals the part's standard name, removes the last such match and clears
         * part.isSelected.
         */
        fun removeSelectedPart(part: PartBean?) {
            val skuList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (skuList == null || part == null || StringUtils3.isEmpty(part.stdName)) return

            if (StringUtils3.isNotEmptyList(skuList)) {
                var indexToRemove = -1
                skuList.forEachIndexed { index, replacementOeBean ->
                    if (replacementOeBean.isCircleNoOeCode && replacementOeBean.originName == part.stdName) {
                        indexToRemove = index
                    }
                }

                if (indexToRemove != -1) {
                    skuList.removeAt(indexToRemove)
                    part.isSelected = false
                    InquiryServiceDelegate.getInstance().getSelectedPartsLive().value = skuList
                }
            }
        }

        fun syncSelection(part: PartBean?, multiple: Boolean) {
            val skuList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (part == null || StringUtils3.isEmptyList(part.oeList)) return

            // With nothing selected, the part, and in multiple mode each of its OEs, is cleared.
            if (StringUtils3.isEmptyList(skuList)) {
                part.isSelected = false
                if (multiple) {
                    part.oeList?.forEach { it.setSelected(false) }
                }
                return
            }

            // In multiple mode the part counts as selected only when each OE is either in the list
            // or published; e.g. three OEs with two listed and one published give skuCount 3 and a
            // selected part.
            if (multiple) {
                var skuCount = 0
                part.oeList?.forEach { oeBean ->
                    oeBean.setSelected(false)
                    skuList?.forEach { replacementOeBean ->
                        if (!oeBean.isSelected() && oeBean.getOeCodeTrim() == replacementOeBean.fastOeDetail?.oeCodeTrim) {
                            oeBean.setSelected(true)
                            skuCount++
                        }
                    }
                    // 未选中但 isPublished 的 OE 也计入数量
                    if (!oeBean.isSelected() && oeBean.isPublished()) skuCount++
                }
                part.isSelected = part.oeList?.size == skuCount
            } else {
                // In single mode only the first OE decides: the part is selected if any list entry
                // has its trimmed code.
                part.oeList?.get(0)?.let { oeBean ->
                    var selected = false
                    skuList?.forEach { replacementOeBean ->
                        if (oeBean.getOeCodeTrim() == replacementOeBean.fastOeDetail?.oeCodeTrim) {
                            selected = true
                        }
                    }
                    part.isSelected = selected
                }
            }
        }


        /**
         * Sets published flags from the oeCodes of the view model's balance data; a missing view
         * model, missing data or a part without OEs leaves the part unpublished.
         */
        fun syncPictureSelection(part: PartBean?, multiple: Boolean, viewModel: InquiryViewModel?) {
            if (part == null) return
            val partOeInfo = viewModel?.balanceLive?.value
            if (viewModel == null || partOeInfo == null || StringUtils3.isEmptyList(part.oeList)) {
                part.isPublished = false
                return
            }

            if (multiple) {
                var imageCount = 0
                part.oeList?.forEach { oeBean ->
                    if (partOeInfo?.oeCodes?.any { code -> code == oeBean.getOeCodeTrim() } == true) {
                        oeBean.setPublished(true)
                        imageCount++
                    } else {
                        oeBean.setPublished(false)
                    }
                }
                part.isPublished = part.oeList?.size == imageCount
            } else {
                // Single mode checks only the first OE's code.
                val published = partOeInfo?.oeCodes?.any { code ->
                    code == part.oeList?.get(0)?.getOeCodeTrim()
                } == true
                part.isPublished = published
            }
        }


        //-----------------------------------------------------------------------------
        //--------                        圈选择件                                ----------
        //-----------------------------------------------------------------------------
        fun updateSelectedState(part: PartBean?) {
            // Selection is decided only by circle entries without OE code whose original name
            // equals the standard name, i.e. the ones addPart creates; an empty list clears the
            // flag.
            if (part == null) return

            val selectedList = InquiryServiceDelegate.getInstance().getSelectedPartsLive().value
            if (StringUtils3.isEmptyList(selectedList)) {
                part.isSelected = false
                return
            }
            part.isSelected = selectedList?.any { replacementOeBean ->
                replacementOeBean.isCircleNoOeCode && replacementOeBean.originName == part.stdName
            } ?: false
        }
    }
}
