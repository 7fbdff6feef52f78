/*
 * Resizes a label icon once Fresco delivers the final image, fixing the height at 15dp and scaling
 * the width to keep the aspect ratio plus 4dp; every other callback does nothing.
 */
package com.velrovex.platform.uikit.serviceLabel

import android.graphics.drawable.Animatable
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtils
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo

class ImageTagListener(private val imageView: CECImageUrlView) : ControllerListener<ImageInfo> {
    override fun onSubmit(id: String?, callerContext: Any?) {

    }

    override fun onFinalImageSet(
        id: String?,
        imageInfo: ImageInfo?,
        anim: Animatable?
    ) {
        imageInfo ?: return
        val layoutParams = imageView.layoutParams
        val targetHeight = DensityUtils.dpToPx(15)
        // Example at 3x density: a 60x20 image gives 45*60/20 = 135 px plus 12 px, so a width of
        // 147 px; integer division truncates after multiplying.
        layoutParams.width = targetHeight * imageInfo.width / imageInfo.height + DensityUtils.dpToPx(4)
        layoutParams.height = targetHeight
        imageView.layoutParams = layoutParams
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {

    }

    override fun onFailure(id: String?, throwable: Throwable?) {

    }

    override fun onRelease(id: String?) {

    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {

    }

}
