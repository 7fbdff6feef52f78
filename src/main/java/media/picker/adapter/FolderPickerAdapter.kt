/*
 * Creates folder rows for the media picker. Each holder is inflated from the folder item layout
 * and given the same LoadListener this adapter received, so every row reports taps to one
 * listener.
 */
package media.picker.adapter

import android.view.ViewGroup
import app.callback4.LoadListener
import app.media.CecItem
import app.resid.LayoutIds
import app.uikit.recycler.BaseRecyclerAdapter

class FolderPickerAdapter(private val mImageFolderSelectListener: LoadListener) : BaseRecyclerAdapter<CecItem, FolderViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FolderViewHolder {
        val itemView = getInflater(viewGroup).inflate(LayoutIds.pickerItemFolder, viewGroup, false)
        val folderViewHolder = FolderViewHolder(itemView)
        folderViewHolder.selectListener = (mImageFolderSelectListener)
        return folderViewHolder
    }
}
