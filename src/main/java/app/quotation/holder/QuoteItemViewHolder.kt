/*
 * Renders one store quotation row: the store icon, name and online flag, a status label, and
 * padding and background that place the row as top, middle, bottom or sole row of a card group.
 * bind drives everything. It loads the icon through a Fresco controller whose listener resizes the
 * icon to the image's aspect ratio, and it wires the status and like clicks. Both click paths call
 * ToastHelper.showNotice first and stop when it returns true; otherwise they submit a supplement
 * demand or open a chat.
 */
package app.quotation.holder

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.nav.InquiryNavigator
import app.quotation.InquirySupplementTracker
import app.quotation.ToastHelper
import app.resids.R
import listener.ViewClickListener
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StringUtils3
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.google.gson.JsonObject

/**
 * isFromNoticeDetail is a var that is read when a click happens, not when the row is bound.
 */
class QuoteItemViewHolder(
    view: View,
    var isFromNoticeDetail: Boolean = false
) : BaseQuoteViewHolder(view) {

    private val mContext = view.context
    /**
     * Pixel sizes are converted from dp once per holder: 10dp top margin for the first row, 8dp
     * for horizontal padding and the outer edges, and 5dp for inner edges between rows.
     */
    private val mMarginTop10 = DensityUtil.dp2Px(mContext, 10f).toInt()
    private val mMarginH3 = DensityUtil.dp2Px(mContext, 8f).toInt()
    private val mMarginV5 = DensityUtil.dp2Px(mContext, 5f).toInt()

    private val mStoreNameTv: AppCompatTextView? = view.findViewById(R.id.item_quotation_store_name_tv)
    private val mTvStatus: AppCompatTextView? = view.findViewById(R.id.tv_status)
    private val mStoreImageUrlValueView: CECImageUrlView? = view.findViewById(R.id.item_quotation_2_store_image)
    private val mLikeImg: AppCompatImageView? = view.findViewById(R.id.item_quotation_2_like_img)
    private val mAddressTableNum: AppCompatTextView? = view.findViewById(R.id.tv_address_table_num)

    private fun changeStatus(bean: CECBaseQuotationV3Bean, view: View) {
        // 展示提示时直接返回
        if (ToastHelper.showNotice(itemView.context, isFromNoticeDetail)) return

        // The cast is only reached from bind, which has already checked the type. A missing
        // inquiry id is sent as an empty string.
        val inquiryId = (bean as CECQuoteItemV3Bean).quotationResult?.paramsHolder?.inquiryId ?: ""
        InquirySupplementTracker.submitSimpleDemand(
            inquiryId,
            false
        )
    }

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        if (data !is CECQuoteItemV3Bean) return
        val item = data

        val iconUri = item.storeInfo?.iconUri
        if (TextUtils.isEmpty(iconUri)) {
            mStoreImageUrlValueView?.visibility = View.GONE
        } else {
            mStoreImageUrlValueView?.visibility = View.VISIBLE
            mStoreImageUrlValueView?.setImageUrl(item.storeInfo?.iconUri)
        }

        // This controller replaces whatever setImageUrl assigned above, and it is built even when
        // the uri is empty. Passing the old controller lets Fresco reuse it on recycled rows.
        val imageController = Fresco.newDraweeControllerBuilder().setOldController(mStoreImageUrlValueView?.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(
                    id: String,
                    imageInfo: ImageInfo?,
                    animatable: Animatable?
                ) {
                    // Only the final image triggers a resize; intermediate and failed loads leave
                    // the icon size unchanged.
                    if (imageInfo == null) return
                    mStoreImageUrlValueView?.resizeStoreIcon(imageInfo.width, imageInfo.height)
                }

                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                }

                override fun onFailure(id: String, throwable: Throwable) {
                }

                override fun onRelease(id: String) {
                }

                override fun onSubmit(id: String, callerContext: Any?) {
                }

                override fun onIntermediateImageFailed(id: String, throwable: Throwable) {

                }
            }).setUri(iconUri).build()
        mStoreImageUrlValueView?.controller = imageController

        // The three listed status ids hide the label; any other value, including null, shows it.
        mTvStatus?.visibility = when (data.inquiryStatusId) {
            "ABATE", "IS_CLOSED", "RETURNED" -> View.GONE
            else -> View.VISIBLE
        }
        mTvStatus?.setOnClickListener {
            changeStatus(data as CECBaseQuotationV3Bean, it)
        }

        bindStore(item)

        //间距
        itemView.layoutParams = (itemView.layoutParams as RecyclerView.LayoutParams).apply {
            // The margin is reset to 0 for other rows because recycled views keep the margin from
            // their previous bind.
            if (item.isFirst) {
                topMargin = mMarginTop10
            } else {
                topMargin = 0
            }
        }

        when {
            // The sole-row case must come first, because the isFirst and isLast branches would
            // otherwise catch it. For example, a one-row group gets 8dp padding on every side and
            // the single background. A middle row gets 5dp top and bottom and plain white, which
            // replaces any drawable left over from reuse.
            item.isFirst && item.isLast ->
                itemView.setPadding(
                    mMarginH3,
                    mMarginH3,
                    mMarginH3,
                    mMarginH3
                ).also { itemView.setBackgroundResource(R.drawable.bg_quote_item_single) }
            item.isFirst -> itemView.setPadding(
                mMarginH3,
                mMarginH3,
                mMarginH3,
                mMarginV5
            ).also { itemView.setBackgroundResource(R.drawable.bg_quote_item_top) }
            item.isLast -> itemView.setPadding(
                mMarginH3,
                mMarginV5,
                mMarginH3,
                mMarginH3
            ).also { itemView.setBackgroundResource(R.drawable.bg_quote_item_bottom) }
            else -> itemView.setPadding(
                mMarginH3,
                mMarginV5,
                mMarginH3,
                mMarginV5
            ).also { itemView.setBackgroundColor(Color.WHITE) }
        }
    }

    /**
     * Fixes the icon height at 10dp and scales the width by the image's aspect ratio, and integer
     * division truncates the result. Example: at density 3 the height is 30px, so a 200x100 image
     * gets a width of 30*200/100 = 60px.
     */
    private fun SimpleDraweeView.resizeStoreIcon(imageWidth: Int, imageHeight: Int) {
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        val defaultHeight = DensityUtil.dp2Px(mContext, 10f).toInt()
        layoutParams.height = defaultHeight
        layoutParams.width = defaultHeight * imageWidth / imageHeight
        this.layoutParams = layoutParams
    }

    private fun bindStore(item: CECQuoteItemV3Bean) {
        mStoreNameTv?.text = item.storeInfo?.storeName
        // Only an isOnline value of exactly true selects the image; null counts as offline.
        mLikeImg?.isSelected = item.storeInfo?.isOnline == true

        mLikeImg?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                // 展示提示时直接返回
                if (ToastHelper.showNotice(itemView.context, isFromNoticeDetail)) return

                // This starts from quotationResult's object, or a new JsonObject() when quotationResult
                // is null.
                val params = (item.quotationResult?.requireQuotaCustomParams() ?: JsonObject()).apply {
                    // toUserId and storeId are always added, even when null.
                    addProperty("toUserId", item.quotedUserId)
                    addProperty("storeId", item.storeId)
                    // companyId is added only when the supplier company id is non-empty.
                    if (!StringUtils3.isEmpty(item.storeInfo?.supplierCompanyId)) {
                        addProperty("companyId", item.storeInfo?.supplierCompanyId)
                    }
                }
                InquiryNavigator.openChat(params.toString())
            }
        })
    }
}
