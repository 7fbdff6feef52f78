/*
 * Tracks picture collection for an inquiry: constructor lists are read-only inputs, while the
 * mutable lists hold needed types and the resources to submit. Callers fill needTypeList and
 * realNeedPictureResource before calling isPicturesComplete. As a plain class, equality is by
 * reference.
 */
package app.inquiry.model

import java.io.Serializable

class InquiryPictureState(
    /**
     * 原值
     */
    val vehiclePictureTypeList: List<String>? = null,
    val targetInquiryResourceTypeList: List<String>? = null,
    val isOcrPilot: Boolean = false,
    val carModel: String? = null,
    val partPictureDemands: List<CECNameplatePictureType>? = null,
    val historyPictureResource: List<CECNameplatePictureResource>? = null,
    val targetInquiryResource: List<CECNameplatePictureResource>? = null,
) : Serializable {

    private var inquiryId: String? = null

    /**
     * 根据历史记录 以及ocr返回 以及用户选择拍照等操作，最终需要用户提交上去的图片类型列表
     */
    var realNeedPictureResource: ArrayList<CECNameplatePictureResource>? = null
    /**
     * 用户选择拍先拍的图片列表，有可能只是临时选中裁切后才真正显示在界面图片框上缩略图上的
     */
    var userAddResources = ArrayList<CECNameplatePictureResource>()

    var needTypeList = ArrayList<String>()
    var vehicleNeedTypeList = ArrayList<String>()
    var partsNeedTypeList = ArrayList<String>()
    var partsNameList = ArrayList<String>()

    /**
     * 图片是否有变化
     */
    var isChanged = true

    fun isPicturesComplete(): Boolean {
        if (needTypeList.isEmpty()) {
            return true
        }

        if (realNeedPictureResource.isNullOrEmpty()) {
            return false
        }

        // In OCR pilot mode, each needed type needs a resource of that type with a non-empty URL;
        // for needs [A, B], a B without a URL gives false.
        if (isOcrPilot) {
            for (requiredType in needTypeList) {
                val found = realNeedPictureResource?.firstOrNull {
                    it.resourceType == requiredType && !it.resourceUrl.isNullOrEmpty()
                }
                if (found == null) {
                    return false
                }
            }
            return true
        }

        // Otherwise only counts are compared, so three resources satisfy three needed types
        // whatever their types.
        return realNeedPictureResource!!.size >= needTypeList.size
    }
}
