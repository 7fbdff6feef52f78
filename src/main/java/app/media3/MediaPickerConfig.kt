/*
 * Serializable picker settings: the starting position inedx, whether deletion is allowed, the
 * MediaItem list shown and an optional click handler that receives the index and item and returns
 * a Boolean.
 */
package app.media3

import app.media.MediaItem
import java.io.Serializable

open class MediaPickerConfig(
    /**
     * 设置标题，暂时无效
     */
    private val title: String = "",
    /**
     * 当前查看的图片位置
     */
    val inedx: Int = 0,
    /**
     * 是否能删除图片
     */
    val canDelete: Boolean = false,
    /**
     * 显示的图片列表
     */
    val mList: ArrayList<MediaItem>,
    /**
     * 文件点击时的监听，Int为文件索引，MediaItem为文件本身
     */
    val onItemClick: ((Int, MediaItem) -> Boolean)? = null
) : Serializable {
    val isNeedHide = false

    companion object
}
