/*
 * Reconciles an inquiry's requirement list with merged requirements and prepares needs for
 * republishing. mergeReplaceList removes requirements absorbed by a merge, patches each merge
 * target and re-appends it. excludeMarked drops published beans, and applySupplements rewrites
 * remarks and images from supplement notes. The beans passed in are mutated, not copied.
 */
package app.inquiry.ui

import com.velrovex.inquiry.publish.bean.CECNeedsMerge
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import app.inquiry.model.InquiryDetailModel as CECInquiryPublishAgainBean
import replacement.bean.FastOeDetail
import replacement.bean.ReplacementOeBean

object InquiryDataMerger {

    /**
     * 将合并后的需求信息更新到需求列表中
     *
     * @param replaceOeList 原始需求列表
     * @param mergeList     合并后的需求
     * @return 合并后的需求列表
     */
    fun mergeReplaceList(
        replaceOeList: List<ReplacementOeBean>,
        mergeList: List<CECNeedsMerge>
    ): ArrayList<ReplacementOeBean> {
        val result = ArrayList<ReplacementOeBean>()
        // If either list is empty, the result is a new empty list, not a copy of replaceOeList.
        if (replaceOeList.isEmpty() || mergeList.isEmpty()) {
            return result
        }
        result.addAll(replaceOeList)
        // index keeps each bean's original position, because it is set before the removals shift
        // the list.
        result.forEachIndexed { index, bean ->
            bean.index = index
        }
        // 删除已被合并的原需求
        for (need in mergeList) {
            // Each source request removes only the first bean with a matching needIndex.
            val sourceRequestList = need.sourceRequestList ?: continue
            for (removed in sourceRequestList) {
                result.find {
                    it.needIndex == removed.requestId
                }?.let {
                    result.remove(it)
                }
            }
        }
        // 更新保留的需求
        for (need in mergeList) {
            // Searching replaceOeList rather than result still finds targets that the removal pass
            // took out as their own source.
            val original = replaceOeList.find { it.needIndex == need.requestId } ?: continue
            val fastOeDetail = original.fastOeDetail
            // With no existing detail, or a blank merged OE code, a fresh FastOeDetail replaces
            // the old one instead of being patched.
            if (fastOeDetail == null || need.oeCode.isNullOrBlank()) {
                original.fastOeDetail = FastOeDetail(
                    need.quantity, false, false,
                    need.oeCode, need.stdName, 0.0,
                    "", "", need.remark
                ).apply { stdName = need.stdName }

            } else {
                // 将合并之后的信息更新到原需求里
                fastOeDetail.apply {
                    oeCodeTrim = need.oeCode
                    oeName = need.stdName
                    count = need.quantity
                    remark = need.remark
                    stdName = need.stdName
                }
            }
            original.originName = need.needsName
            // 合并后的图片
            original.imageUrls = need.imageUrls
            // 合并后的品质
            original.qualityList = need.qualityList
            original.publishQualityList = need.publishQualityList
            // 数量
            original.quantity = need.quantity
            // Removed targets are re-appended last. For A(1), B(2), C(3) and a merge with
            // requestId 1 and sources 1 and 2, result becomes [C, A] with A.index still 0.
            if (result.none { it === original }) result.add(original)
        }
        return result
    }

    fun excludeMarked(list: List<ReplacementOeBean>): List<ReplacementOeBean> {
        val result = ArrayList<ReplacementOeBean>()
        if (list.isEmpty()) return result
        result.addAll(list.filter { !it.isPublished })
        return result
    }

    fun applySupplements(inquiryPublishAgainBean: CECInquiryPublishAgainBean): CECInquiryPublishAgainBean {
        // The cast throws if inquiryDetails holds another type.
        val inquiryAgainBean = inquiryPublishAgainBean.inquiryDetails as CECQuotationResultBean

        // Supply needs and supplier-added needs are dropped for good, because this list replaces
        // needs below; null needs stay null.
        val originList = inquiryAgainBean.needs?.filterTo(ArrayList()) {
            "SUPPLY" != it.sourceId && !it.isSupplierAdd
        }
        originList?.forEach { need ->
            val resources = need.supplementResourceList
            // Only the first supplement note applies; needs without one keep their remark and
            // images.
            resources?.firstOrNull { it.noteType == "supplement" }?.let { supplement ->
                need.remark = supplement.describe

                val newImages = ArrayList<CECQuotationResultBean.Images>()

                // Part-number pictures come before old pictures in the new image list.
                supplement.partNumPictureUrls?.forEach { url ->
                    newImages.add(CECQuotationResultBean.Images().apply { src = url })
                }

                supplement.oldPictureUrls?.forEach { url ->
                    newImages.add(CECQuotationResultBean.Images().apply { src = url })
                }
                need.images = newImages
            }
        }

        inquiryAgainBean.needs = originList
        inquiryPublishAgainBean.setInquiryDetails(inquiryAgainBean)
        return inquiryPublishAgainBean
    }
}
