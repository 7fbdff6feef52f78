package app.media

import java.io.Serializable

/**
 * One picked (or pickable) image or video of the media screens. A folder entry of the album is
 * the first item of that folder, carrying folderName and folderCount.
 */
class CecItem : Serializable {
    var id: Int = 0
    var path: String? = null
    var originalPath: String? = null
    var thumbPath: String? = null
    var displayName: String? = null
    var bucketName: String? = null
    var folderName: String? = null
    var folderCount: Int = 0
    var dateModified: Long = 0L
    var size: Long = 0L
    var isVideo: Boolean = false
    var duration: Long = 0L
    var maxVideoDuration: Long = 0L
    var minVideoDuration: Long = 0L
    var maxCount: Int = 9
    var selectIndex: Int = 0
    var isSelected: Boolean = false
    var isEdited: Boolean = false
}
