package app.media3

import java.io.Serializable

/**
 * strategy must be a TYPE_ constant; GalteVikLauncher.launch ignores other values.
 */
open class CaptureStrategy(var strategy: Int) : Serializable {
    companion object StrategyCompanion {
        const val TYPE_CAMERA = 1//拍照
        const val TYPE_PICTURE = 2//选择照片
        const val TYPE_VIDEO = 3//播放视频
        const val TYPE_RECORD = 4//录制视频
    }
}
