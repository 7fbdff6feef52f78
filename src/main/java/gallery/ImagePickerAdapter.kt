/*
 * Turns a list of CecItem records into picker cells. Each cell view is inflated from the picker
 * item layout and wrapped in an ImagePickerViewHolder bound to this adapter.
 */
package gallery

import android.view.ViewGroup
import app.media.CecItem
import app.resid.LayoutIds

class ImagePickerAdapter(var clickListener: OnPickerItemClickListener?) :
    app.uikit.recycler.BaseRecyclerAdapter<CecItem, ImagePickerViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): ImagePickerViewHolder {
        val view =
            getInflater(viewGroup).inflate(
                LayoutIds.image_picker_item,
                viewGroup,
                false,
            )
        // The holder keeps the adapter rather than the listener, so a clickListener replaced later
        // still reaches cells that were already bound.
        return ImagePickerViewHolder(view, this)
    }
}
