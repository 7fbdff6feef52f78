/*
 * Creates image and video cells and holds the running totals they share. selectedCount is replaced
 * by whatever the OptionSelector returns after each toggle. The cells raise or lower
 * selectedVideoCount themselves.
 */
package media.picker.adapter

import android.view.ViewGroup
import app.media.CecItem
import app.media3.CassAlbumStrategy
import app.resid.LayoutIds
import app.select2.OptionSelector
import app.uikit.recycler.BaseRecyclerAdapter

class ImagePickerAdapter(private val selectionHandler: OptionSelector?, val cassAlbumStrategy: CassAlbumStrategy?) : BaseRecyclerAdapter<CecItem, ImageViewHolder>() {

    var selectedCount: Int = 0
    var selectedVideoCount: Int = 0
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView = getInflater(viewGroup).inflate(LayoutIds.pickerItemImage, viewGroup, false)
        // The adapter passes itself in, so every cell reads and writes the same counters.
        val imageViewHolder = ImageViewHolder(itemView, this)
        imageViewHolder.selectionHandler = (selectionHandler)
        return imageViewHolder
    }
}
