/*
 * Serializable record of a picked media item: its URL, whether it is a video, and the video's
 * length and size. Equality, hash and text form are all derived from these four fields.
 */
package app.media2

import java.io.Serializable

class TempMedia(
        private val url: String,
        private val isVideo: Boolean,
        private val videoLength: Long,
        private val videoSize: Long
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TempMedia) return false

        if (url != other.url) return false
        if (isVideo != other.isVideo) return false
        if (videoLength != other.videoLength) return false
        if (videoSize != other.videoSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        // The flag is folded in as 1 or 0, so objects that are equal under equals, which compares
        // the same four fields, always get equal hashes.
        result = 31 * result + (if (isVideo) 1 else 0)
        result = 31 * result + videoLength.hashCode()
        result = 31 * result + videoSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "TempMedia(url=$url, isVideo=$isVideo, videoLength=$videoLength, videoSize=$videoSize)"
    }
}
