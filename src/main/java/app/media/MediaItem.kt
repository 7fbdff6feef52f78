/*
 * A mutable holder for one image or video entry, with its source, thumbnail, selection and
 * transcode flags and watermark location.
 */
package app.media

import android.graphics.Bitmap
import app.ui.view.MediaItemContract

class MediaItem : MediaItemContract {
    var url: String? = null   // 视频url
    var thumbUrl: String? = null // 视频缩略图
    var thumbData: Bitmap? = null // 视频缩略图数据
    var type = "image"
    var isSelect = false
    private var id = 0
    private var duration = 0L
    var title = ""
    var isTranscode = true
    var watermark: String? = null  //水印图片地址存储
}
