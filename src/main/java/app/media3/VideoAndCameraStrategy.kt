/*
 * Album strategy that hands isShowVideo0, maxCount0 and maxVideoSize0 to CassAlbumStrategy and
 * keeps the title, video length and edit flag here. The init block then sets type 5 and the edit
 * flag on the base. Only the six constructor values count in equals and hashCode, so isHideRecord
 * and showViewBg never affect equality.
 */
package app.media3

/**
 * The default maxVideoSize0 of 41943040 is 40 × 1024 × 1024, the 40M named in the doc.
 */
class VideoAndCameraStrategy

/**
 * @param isShowVideo0 是否在相册中显示视频
 * @param maxCount0 最大选择的视频和照片数量
 * @param title 标题
 * @param maxVideoSize0 文件允许的最大体积，默认40M
 * @param isEdit 是否能编辑
 * @param videoLength 视频最大长度
 */ constructor(
    val title: String = "",
    private val maxCount0: Int = 9,
    val videoLength: Double = 0.0,
    val isEdit: Boolean = false,
    private val isShowVideo0: Boolean = false,
    private val maxVideoSize0: Int = 41943040
) : CassAlbumStrategy(isShowVideo0, maxCount0, maxVideoSize0) {
    var isHideRecord = false

    init {
        setType(5)
        setEdit(isEdit)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is VideoAndCameraStrategy) return false

        if (title != other.title) {
            return false
        }
        if (maxCount0 != other.maxCount0) {
            return false
        }
        // compareTo treats two NaN values as equal but 0.0 and -0.0 as different, which matches
        // Double.hashCode below.
        if (videoLength.compareTo(other.videoLength) != 0) {
            return false
        }
        if (isEdit != other.isEdit) {
            return false
        }
        if (isShowVideo0 != other.isShowVideo0) {
            return false
        }
        if (maxVideoSize0 != other.maxVideoSize0) {
            return false
        }

        return true
    }

    // Folds each field in the same order as equals, using multiplier 31, with booleans as 1 or 0,
    // so equal objects hash alike.
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + maxCount0
        result = 31 * result + videoLength.hashCode()
        result = 31 * result + (if (isEdit) 1 else 0)
        result = 31 * result + (if (isShowVideo0) 1 else 0)
        result = 31 * result + maxVideoSize0
        return result
    }

    override fun toString(): String {
        return "CassVideoAndCameraStrategy(title=$title, maxCount0=$maxCount0, videoLength=$videoLength, " +
                "isEdit=$isEdit, isShowVideo0=$isShowVideo0, maxVideoSize0=$maxVideoSize0)"
    }

    /**
     * 显示图标背景
     */
    val showViewBg = -1

    companion object
}
