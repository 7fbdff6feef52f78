/*
 * Glide target that shows a loaded bitmap and resizes the ImageView's width so the bitmap keeps
 * its aspect ratio at the view's current height.
 */
package app.quotation7

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

open class ProportionalWidthImageTarget(val imageView: ImageView) : ImageViewTarget<Bitmap>(imageView) {

    override fun setResource(resource: Bitmap?) {
        // Null or zero-sized bitmaps are skipped; this also keeps the division by height below
        // from dividing by zero.
        if (resource == null || resource.height == 0 || resource.width == 0) {
            return
        }
        view.setImageBitmap(resource)
        //根据比例图片做处理
        //拿到原图的宽和高
        val width = resource.width
        val height = resource.height
        //更改ImageVIew 的宽度
        //ImageView的高 / 图片的高 * 图片的宽
        val finalWidth = imageView.height.toFloat() / height * width

        val layoutParams = imageView.layoutParams
        layoutParams.width = finalWidth.toInt()
        imageView.layoutParams = layoutParams
    }
}
