/*
 * Serializable record of one media item: video flag, duration, size, URIs, thumbnail and image
 * dimensions.
 */
package app.media3

import java.io.Serializable

data class GalteVikInfo(
        var isVideo: Boolean = false,//是否是视频
        var duration: Long = 0L,
        var size: Long = 0L,
        var uri: String,
        var thumb: String = "",
        var thumbUri: String = "",
        var imageWidth: Int = 0,
        var imageHeight: Int = 0
) : Serializable
