package app.media

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * One picked (or pickable) image or video of the media screens. A folder entry of the album is
 * the first item of that folder, carrying folderName and folderCount.
 */
class CecItem : Serializable, DiffItem {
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
    /** Largest video (bytes) and number of videos that may be chosen. */
    var maxVideoSize: Int = 41943040
    var maxVideoCount: Int = 9

    /** The duration (milliseconds) as m:ss. */
    val videoTime: String
        get() = String.format("%d:%02d", duration / 60000, duration / 1000 % 60)

    override fun getItemSameId(): String = path.orEmpty()

    override fun getChangePayload(other: DiffItem?): Bundle = Bundle()
}
