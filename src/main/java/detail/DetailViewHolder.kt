/*
 * Binds one PartProduct row: an index shown as randomColor + 1, a name-and-quantity label, the
 * part code and an optional thumbnail block. bind fills the text views and then passes the
 * product's images to bindImages. bindImages reads the expanded flag, which the adapter sets
 * before each bind. When expanded and at least one image has a non-empty URL, the first one is
 * loaded as a thumbnail. A click opens all of them through StrategyLauncher, and a badge shows the
 * count when there are two or more.
 */
package detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.media.MediaItem
import app.media3.MediaPickerConfig
import app.quote.model.PartProduct
import app.quote.model.ProductImage
import app.resources.ViewIds
import app.ui.view.setOnClick
import app.uikit.recycler.BaseViewHolder2
import com.bumptech.glide.Glide
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.StrategyLauncher
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class DetailViewHolder(itemView: View) : BaseViewHolder2<PartProduct>(itemView) {

    private val indexView = itemView.findViewById<AppCompatTextView>(ViewIds.tvIndex)
    private val quantityView = itemView.findViewById<AppCompatTextView>(ViewIds.tvNameQuantity)
    private val nameView = itemView.findViewById<AppCompatTextView>(ViewIds.tvPartCode)
    private val imageContainer = itemView.findViewById<FrameLayout>(ViewIds.flImages)
    private val imageView = itemView.findViewById<AppCompatImageView>(ViewIds.ivImage)
    private val countBadge = itemView.findViewById<AppCompatTextView>(ViewIds.tvImageCount)

    /**
     * Defaults to true, so a row bound without a setExpanded call shows its image block.
     */
    private var expanded = true

    override fun bindWithPayload(data: PartProduct, payload: Bundle, randomColor: Int, adapterViewType: Int) {
        TODO("Not yet implemented")
    }

    override fun bind(data: PartProduct, randomColor: Int, adapterViewType: Int) {
        indexView.setText((randomColor + 1).toString())
        // Quantities below 1 display as 1: partName "A" with quantity 0 reads "Ax1".
        quantityView.text = data.partName + "x" + Math.max(1, data.quantity)
        nameView.setText(data.partCode)
        bindImages(data.productImage)
    }

     /**
      * Collapsed hides the whole container. Expanded keeps the container visible but hides the
      * image and badge when the list is null, empty or has no usable URL.
      */
     fun bindImages(images: List<ProductImage?>?) {
        if (!expanded) {
            if (null != imageContainer) {
                imageContainer.visibility = View.GONE
            }
        } else {
            if (null != imageContainer) {
                imageContainer.visibility = View.VISIBLE
            }
            if (images == null || images.isEmpty()) {
                imageView.visibility = View.GONE
                countBadge.visibility = View.GONE
            } else {
                val mediaItems = ArrayList<MediaItem>()
                // Null entries and null or empty URLs are skipped. For [null, "", "a", "b"] only
                // two MediaItems are built, and the badge reads 2 with its suffix.
                for (image in images)  {
                    val url = image?.imageUrl
                    if (url.isNullOrEmpty()) {
                        continue
                    }
                    val item = MediaItem()
                    item.url = image?.imageUrl
                    mediaItems.add(item)
                }
                if (mediaItems.size > 0) {
                    imageView.visibility = View.VISIBLE
                    // Only the first valid URL is shown, center-cropped and then rounded by 1.5dp
                    // converted to pixels.
                    Glide.with(imageView.context).asBitmap().load(mediaItems[0].url)
                        .apply(RequestOptions().transform(CenterCrop(),
                            RoundedCorners(DensityUtils.dpToPx(1.5f))))
                        .into(imageView)
                    if (null != imageView) {
                        // The click handler captures this bind's mediaItems list, so the viewer
                        // gets every usable image in order, not just the thumbnail.
                        imageView.setOnClick {
                            val build = MediaPickerConfig(
                                "",
                                0,
                                false,
                                mediaItems
                            )
                            StrategyLauncher.launchWithContext(
                                imageView.context,
                                build,
                                null
                            )
                        }
                    }
                    if (mediaItems.size > 1) {
                        countBadge.visibility = View.VISIBLE
                        countBadge.text = mediaItems.size.toString() + "张"
                    } else {
                        countBadge.visibility = View.GONE
                    }
                } else {
                    imageView.visibility = View.GONE
                    countBadge.visibility = View.GONE
                }
            }
        }
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }
}
