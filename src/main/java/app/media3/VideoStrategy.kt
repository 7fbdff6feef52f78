/*
 * Data class describing video playback: a local url, a mute flag, a compressed httpUrl and a hide
 * flag; passes strategy code 3 to CaptureStrategy.
 */
package app.media3

data class VideoStrategy(
    /**
     * 本地视频路径
     */
    val url: String? = null,
    /**
     * 播放视频时是否静音
     */
    val isMute: Boolean = false,
    /**
     * 压缩过的路径
     */
    val httpUrl: String? = null,
    val isNeedHide: Boolean = false
) : CaptureStrategy(strategy = 3) {
    override fun toString(): String {
        return "CassVideoStrategy(url=$url, isMute=$isMute, httpUrl=$httpUrl, isNeedHide=$isNeedHide)"
    }
}
