/*
 * Opens the image preview at the tapped position. A video that is not yet transcoded gets a toast
 * instead.
 */
package app.quotation.ui

import android.view.View
import android.widget.Toast
import app.resids.ResIds
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean.ImageAndDescInfo

internal class ImageClickListener(
    private val images: MutableList<ImageAndDescInfo>,
    private val index: Int,
    private val holder: QuotationItemHolder
) : (View) -> Unit {


    override fun invoke(view: View) {
        // index must be a valid position in images, since it is read with no bounds check. Only
        // items whose resourceType is "VIDEO" and whose transcodeStatus is false are blocked.
        if ("VIDEO" == images[index].resourceType && !images[index].transcodeStatus) {
            ToastUtils.showToastWithDuration(
                holder.context.getString(ResIds.videoTranscodingTip),
                Toast.LENGTH_LONG
            )
        } else holder.openImagePreview(images, index)
    }


}
