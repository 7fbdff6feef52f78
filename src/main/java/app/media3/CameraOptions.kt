package app.media3

/**
 * Camera strategy of the media picker: take a photo (optionally cropped to a finder) or, from the
 * camera screen, go on to the album with the same limits.
 */
class CameraOptions(
    val multiSelect: Boolean = false,
    maxSelectable: Int = 9,
    maxOnceSelect: Int = maxSelectable,
    val cameraFinder: CameraFinder? = null
) : CassAlbumStrategy(maxCount = maxSelectable) {
    init {
        setType(TYPE_CAMERA)
        maxPickableCount = maxOnceSelect
    }
}
