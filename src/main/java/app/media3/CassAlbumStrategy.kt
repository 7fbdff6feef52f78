package app.media3

import android.graphics.Bitmap

/**
 * Album (picture) strategy of the media picker: how many items may be chosen, whether videos are
 * listed and how large they may be, and how chosen images are compressed before they are handed
 * back. Subclasses change the type (camera, camera-and-video).
 */
open class CassAlbumStrategy(
    var showVideo: Boolean = false,
    var maxCount: Int = 9,
    var maxVideoSize: Int = 41943040
) : CaptureStrategy(TYPE_PICTURE) {
    var confirmText: String = ""
    var maxPickableCount: Int = maxCount
    var enableDoodle: Boolean = false
    var needCrop: Boolean = false
    /** Width to height of the crop box; -1 leaves it free. */
    var cropRatio: Float = -1f
    /** -1 hands images back uncompressed. */
    var compressSize: Float = -1.0f
    var compressWidth: Int = 0
    var compressHeight: Int = 0
    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
    var maxVideoDuration: Long = 0L
    var minVideoDuration: Long = 0L

    fun setType(type: Int) {
        strategy = type
    }

    /** Editing a chosen image means doodling on it. */
    fun setEdit(edit: Boolean) {
        enableDoodle = edit
    }

    /** Makes the video limits usable before they are copied onto each video: no maximum means no limit. */
    fun prepare() {
        if (maxVideoDuration <= 0L) maxVideoDuration = Long.MAX_VALUE
        if (minVideoDuration < 0L) minVideoDuration = 0L
    }
}
