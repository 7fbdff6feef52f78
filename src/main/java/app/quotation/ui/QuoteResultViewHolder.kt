/*
 * Binds one quote result row, a QuoteResults item, to its views. The icon is hidden when it has no
 * URI. Otherwise Fresco loads it, and once the final image arrives a listener shrinks the icon to
 * a third of the image's size. The row also gets its supplement link, its top padding for the
 * first row, its background for the last row, and store details whose online icon opens a chat
 * through QuoteClickListener. Rows are recycled, so each bind sets padding, visibility and
 * listeners again from the current data.
 */
package app.quotation.ui

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.inquiry.nav.InquiryNavigator
import app.quotation.InquirySupplementTracker
import app.resids.AppResources
import listener.ViewClickListener

import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class QuoteResultViewHolder(itemView: View, private val hideFavorite: Boolean) :
    BaseQuotationHolder(itemView) {
    private var storeNameView: TextView? = itemView.findViewById(AppResources.IdRes.storeNameText)
    private var supplementView: TextView? = itemView.findViewById(AppResources.IdRes.supplementText)
    private var iconView: CECImageUrlView? = itemView.findViewById(AppResources.IdRes.iconImage)
    private var onlineIcon: ImageView? = itemView.findViewById(AppResources.IdRes.onlineImage)
    private var tagView: TextView? = itemView.findViewById(AppResources.IdRes.tagText)
    /**
     * Read at construction, before any bind changes padding, so a recycled row that was once first
     * gets its original top padding back.
     */
    private val defaultTopPadding: Int = itemView.paddingTop


    /**
     * The data must be a QuoteResults, or the cast below throws ClassCastException.
     */
    override fun bind(data: CECQuotationBaseBean, position: Int, count: Int) {
        super.bind(data, position, count)
        val realData = data as QuoteResults
        val iconUri = realData.iconUri
        if (TextUtils.isEmpty(iconUri)) {
            iconView?.visibility = View.GONE
        } else {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageUrl(realData.iconUri)
        }
        // setOldController lets Fresco reuse the recycled view's previous controller. Of all the
        // listener callbacks, only the final image does any work.
        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(iconView?.controller)
            .setControllerListener(object : ControllerListener<ImageInfo> {
                // A null imageInfo reaches resizeIcon as null sizes, so both layout dimensions
                // stay unchanged.
                override fun onFinalImageSet(s: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    iconView?.apply {
                        resizeIcon(this, imageInfo?.width, imageInfo?.height)
                    }
                }

                override fun onIntermediateImageSet(s: String, imageInfo: ImageInfo?) {}
                override fun onIntermediateImageFailed(s: String, throwable: Throwable) {}
                override fun onFailure(s: String, throwable: Throwable) {}
                override fun onRelease(s: String) {}
                override fun onSubmit(s: String, o: Any?) {}
            })
            .setUri(iconUri)
            .build()
        iconView?.controller = controller
        supplementView?.visibility = if (realData.isSupplementResources) View.VISIBLE else View.GONE
        supplementView?.setOnClickListener { v: View -> onSupplementClick(realData, v) }
        if (realData.isFirst) {
            // The value is converted from dp to pixels, for example 10 dp at density 3 gives 30
            // px.
            val padding = DensityUtil.dp2px(itemView.context, 10f).toInt()
            itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight, itemView.paddingBottom)
        } else {
            itemView.setPadding(itemView.paddingLeft, defaultTopPadding, itemView.paddingRight, itemView.paddingBottom)
        }
        itemView.setBackgroundResource(
            if (realData.isLast) AppResources.DrawableRes.lastItemBackground else AppResources.ColorRes.itemBackground
        )
        bindStoreInfo(realData)
        val drawable = ContextCompat.getDrawable(itemView.context, AppResources.DrawableRes.tagIcon)
        // setCompoundDrawables draws with the drawable's existing bounds, unlike the
        // WithIntrinsicBounds variant, so bounds must be set first.
        drawable?.setBounds(0, 1, 28, 28)
        tagView?.setCompoundDrawables(drawable, null, null, null)
        // hideFavorite is fixed per holder, so when it is false the online icon keeps the
        // visibility the layout gave it.
        if (hideFavorite) {
            onlineIcon?.visibility = View.GONE
        }
    }

    // Sizes the icon to a third of the loaded image's dimensions, converted from dp.
    private fun resizeIcon(
        iconView: SimpleDraweeView,
        width: Int?,
        height: Int?
    ) {
        // This assumes the icon's parent is a ConstraintLayout; any other parent throws
        // ClassCastException.
        val layoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams
        width?.apply {
            // The pixel size is divided by 3 with integer truncation and treated as dp, so a
            // 90-pixel image width becomes 30 dp, which is 90 px at density 3.
            layoutParams.width = DensityUtil.dp2px(itemView.context, (this / 3).toFloat()).toInt()
        }
        height?.apply {
            layoutParams.height = DensityUtil.dp2px(itemView.context, (this / 3).toFloat()).toInt()
        }
        // Assigning the params back requests a new layout; only changing the fields would not.
        iconView.layoutParams = layoutParams
    }

    private fun bindStoreInfo(realData: QuoteResults) {
        storeNameView?.text = realData.storeName
        onlineIcon?.isSelected = realData.isOnline
        // A new listener is set on each bind, so a recycled row opens the chat for its current
        // data.
        onlineIcon?.setOnClickListener(QuoteClickListener(realData))
    }

    private fun onSupplementClick(realData: QuoteResults, view: View) {
        InquirySupplementTracker.submitSimpleDemand(realData.inquiryId, false)
    }


    class QuoteClickListener(private val results: QuoteResults) : ViewClickListener() {
        override fun onClick(v: View) {
            // toUserId and storeId are always added, while companyId is added only when
            // supplierCompanyId is non-empty.
            val params = results.quotaCustomParams
            params.put("toUserId", results.quotedUserId)
            params.put("storeId", results.storeId)
            if (!StringUtils3.isEmpty(results.supplierCompanyId)) {
                params.put("companyId", results.supplierCompanyId)
            }
            // The chat is opened with the params passed in their string form.
            InquiryNavigator.openChat(params.toString())
        }
    }
}
