package replacement.bean

import android.net.Uri
import android.os.Bundle
import app.inquiry.model.NeedItem
import app.partsearch.PartItem
import diff.DiffItem

/**
 * 配件替换基础数据
 *
 * @property bombPics List<BombPic>?
 * @property fastOeDetail FastOeDetail?
 * @property publishQualityList List<String>?
 * @property qualityList List<String>?
 * @property responseVersion Int
 * @property invalidNeedType String
 * @property fromType Int   数据来自什么页面
 * @property index Int
 * @property needId String  需求iD
 * @property needIndex String?
 * @property isStandard Boolean 是否是标准数据
 * @property originName String? 显示的数据名字
 * @property originBean CECReplacementBean?
 * @property isExistAdd Boolean 是否存在加号
 * @property isPublished Boolean 是否是已发布需求
 * @property isFromCircleList Boolean 是否来自循环列表
 * @property isCircleNoOeCode Boolean 是否是没有oe码的数据
 */
data class ReplacementOeBean(
    var bombPics: List<BombPic>? = null,
    var fastOeDetail: FastOeDetail? = null
) : NeedItem(), DiffItem {
    /**
     * Constructor fields are only bombPics and fastOeDetail, so copy() carries just those two;
     * every property below resets to its default in a copy.
     */
    var publishQualityList: List<String>? = null
    var qualityList: List<String>? = null
    var responseVersion = 0
    var invalidNeedType = ""
    var fromType = 1024
    var index = -1
    var needId: String? = ""
    var needIndex: String? = null
    var isStandard = true
    var isFromEPC = false
    var isOldPart = false
    var originNeedIsOe: Boolean = false
    /**
     * Setting this also writes the value into originBean.standard, changing the shared bean.
     */
    var originName: String? = null
        set(value) {
            field = value
            originBean?.standard = value
        }
    var originBean: CECReplacementBean? = null
        set(value) {
            field = value
            originName = value?.standard
        }
    var isExistAdd = false
    var traceRequests: ArrayList<PartItem.TraceRequest>? = null
    var originReplacement: CECReplacementBean? = null
    var isPublished = false
    var isFromCircleList = false
    var isCircleNoOeCode = false
    /**
     * The need's quantity and pictures, held in NeedItem's count and remark pictures.
     */
    var quantity: Int
        get() = needCount
        set(value) { needCount = value }
    var imageUrls: List<String>?
        get() = remarkImgs
        set(value) { remarkImgs = value }

    // fromType 为 1026 时始终使用原始名称
    val displayName: String
        get() =
            if (fastOeDetail == null || fromType == 1026) {
                originName.orEmpty()
            } else {
                fastOeDetail?.oeName.orEmpty()
            }

    /**
     * Every instance returns the same id.
     */
    override fun getItemSameId(): String = Uri.EMPTY.toString()

    override fun getChangePayload(other: DiffItem): Bundle? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Only bombPics, fastOeDetail, originName, originBean, isPublished and the parent state
        // count; needId, fromType, index and the other flags are ignored.
        if (!super.equals(other)) return false

        other as ReplacementOeBean

        if (bombPics != other.bombPics) return false
        if (fastOeDetail != other.fastOeDetail) return false
        if (originName != other.originName) return false
        if (originBean != other.originBean) return false
        if (isPublished != other.isPublished) return false

        return true
    }

    override fun hashCode(): Int {
        // Must use exactly the fields compared in equals. All are mutable, so changing one while
        // the bean sits in a hashed collection breaks lookup.
        var result = super.hashCode()
        result = 31 * result + (bombPics?.hashCode() ?: 0)
        result = 31 * result + (fastOeDetail?.hashCode() ?: 0)
        result = 31 * result + (originName?.hashCode() ?: 0)
        result = 31 * result + (originBean?.hashCode() ?: 0)
        result = 31 * result + isPublished.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only the two constructor fields.
        return "CECReplacementOeBean(bombPics=$bombPics, fastOeDetail=$fastOeDetail)"
    }
}
