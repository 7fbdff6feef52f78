/*
 * Draws one album folder in the picker: its name, a thumbnail, the item count and a check mark
 * that shows only while the folder is selected. A tap shows the check at once and reports the
 * folder name and the row position to the listener that the adapter assigned.
 */
package media.picker.adapter

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.callback4.LoadListener
import app.media.CecItem
import app.media3.GalteVikLauncher
import app.resid.IdIds
import app.thumbnail.ImageLoader
import app.uikit.recycler.BaseViewHolder2

class FolderViewHolder(private val mItemView: View) : BaseViewHolder2<CecItem>(mItemView) {
    private val folderImage: AppCompatImageView = mItemView.findViewById(IdIds.folderImage)
    private val folderName: AppCompatTextView = mItemView.findViewById(IdIds.folderName)
    private val folderCount: AppCompatTextView = mItemView.findViewById(IdIds.folderCount)
    private val folderCheck: AppCompatImageView = mItemView.findViewById(IdIds.folderCheck)
    var selectListener: LoadListener? = null


    override fun bindWithPayload(data: CecItem, payload: Bundle, position: Int, itemViewType: Int) {
    }

    override fun bind(data: CecItem, position: Int, entryType: Int) {
        // A null bucketName becomes "", so the row never shows the text "null".
        folderName.text = data.bucketName.orEmpty()
        //如果有视频，就展示视频
        if (data.isVideo) {
            // Video folders pass thumbPath as well as path to the loader; image folders load from
            // path only.
            ImageLoader.instance.loadVideo(data.path, data.thumbPath, folderImage)
        } else {
            ImageLoader.instance.load(data.path, folderImage)
        }
        // The check icon comes from the launcher handler; when the handler is null, the layout's
        // own image stays.
        GalteVikLauncher.instanceProvider.handler?.let {
            folderCheck.setImageResource(it.folderSelectImage)
        }
        folderCheck.visibility = if (data.isSelected) View.VISIBLE else View.GONE
        // Wraps the count in full-width parentheses, e.g. folderCount 12 shows "（12）".
        folderCount.text = "（" + data.folderCount + "）"
        mItemView.setOnClickListener {
            //更新选择后的数据
            folderCheck.visibility = View.VISIBLE
            if (data.isVideo) {
                selectListener?.report(data.folderName, position)
            } else {
                selectListener?.report(data.folderName, position)
            }

        }
    }

}
