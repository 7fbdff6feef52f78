/*
 * Binds one CecItem into a picker cell. The thumbnail loads through ImageLoader, a video badge
 * appears for videos and a selection background appears for selected items. A tap passes the item
 * and its position to the adapter's clickListener as it stands at tap time.
 */
package gallery

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.click.setThrottledClickListener
import app.media.CecItem
import app.media3.GalteVikLauncher
import app.resid.IdIds
import app.thumbnail.ImageLoader

class ImagePickerViewHolder(itemView: View, val adapter: ImagePickerAdapter) :
    app.uikit.recycler.BaseViewHolder2<CecItem>(itemView) {
    private var imageView: AppCompatImageView = itemView.findViewById(IdIds.image_picker_view)
    private var imageBgView: AppCompatImageView = itemView.findViewById(IdIds.image_picker_view_bg)
    private var videoTagView: AppCompatImageView = itemView.findViewById(IdIds.image_picker_video_tag)

    /**
     * Leaves the cell unchanged for payload updates.
     */
    override fun bindWithPayload(data: CecItem, payload: Bundle, position: Int, count: Int) {
    }

    override fun bind(data: CecItem, position: Int, count: Int) {
        if (data.isVideo) {
            videoTagView.visibility = View.VISIBLE
            ImageLoader.instance.loadVideo(data.path, data.thumbPath, imageView)
        } else {
            videoTagView.visibility = View.GONE
            ImageLoader.instance.load(data.path, imageView)
        }
        if (data.isSelected) {
            // With no handler, the id falls back to 0, which setBackgroundResource treats as
            // removing the background.
            imageBgView.setBackgroundResource(
                GalteVikLauncher.instanceProvider.handler?.previewSelectImage ?: 0,
            )
        } else {
            // Color 0 is fully transparent, which clears a highlight that a recycled cell may
            // still carry from a selected item.
            imageBgView.setBackgroundColor(0)
        }
        // The listener is reset on every bind so the captured data and position belong to the item
        // this recycled view now shows.
        itemView.setThrottledClickListener {
            adapter.clickListener?.onItemClick(data, position)
        }
    }
}
