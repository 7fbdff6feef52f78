/*
 * Renders one OE entry: a title built from the span end minus start and the display name, an
 * optional price and quantity, the first image for old parts, and colours for the published state.
 * The delete icon removes index start from the shared supplier list in InquiryServiceDelegate. It
 * first posts the removed item to the listener's statusLive, then reassigns the LiveData so that
 * observers are notified.
 */
package replacement.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.R
import app.inquiry5.InquiryServiceDelegate
import app.ui.click.setOnClickAction as setOnClick
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.image.CECImageUrlView
import inquiry5.InquiryViewModel
import replacement.bean.ReplacementOeBean

class ReplacementViewHolder(itemView: View) : BaseViewHolder2<ReplacementOeBean>(itemView) {


    private val context = itemView.context

    private val titleText: AppCompatTextView = itemView.findViewById(R.id.tv_title)

    private val detailText: AppCompatTextView = itemView.findViewById(R.id.tv_detail)

    private val priceText: AppCompatTextView = itemView.findViewById(R.id.tv_price)

    private val countText: AppCompatTextView = itemView.findViewById(R.id.tv_count)

    private val selectIcon: AppCompatImageView = itemView.findViewById(R.id.iv_delete_select)

    private val imageView: CECImageUrlView = itemView.findViewById(R.id.iv_image)

    var listener: InquiryViewModel? = null

    override fun bind(data: ReplacementOeBean, start: Int, end: Int) {
        // The count is end - start; for example, start 3 and end 5 gives 2.
        val titleTemplate =
            context.getString(R.string.replacement_title, (end - start), data.displayName)
        titleText.text = titleTemplate

        // Both views are hidden first so that a recycled row does not keep them visible. They are
        // shown only when fastOeDetail exists, and only priceText gets new text.
        detailText.visibility = View.GONE
        priceText.visibility = View.GONE
        val detailBean = data.fastOeDetail
        if (detailBean != null) {
            val price4s = detailBean.price4s
            detailText.visibility = View.VISIBLE
            priceText.visibility = View.VISIBLE
            priceText.text = context.getString(R.string.replacement_price, price4s.toString())
        }

        // A missing detail counts as 0, so the count is shown only when it is above 1.
        val count = data.fastOeDetail?.count ?: 0
        if (count > 1) {
            countText.visibility = View.VISIBLE
            countText.text = context.getString(R.string.replacement_count, count.toString())
        } else {
            countText.visibility = View.GONE
        }

        // The image appears only for old parts with non-empty imageUrls, and only the first URL is
        // loaded.
        if (data.isOldPart && StringUtils3.isNotEmpty(data.imageUrls)) {
            imageView.visibility = View.VISIBLE
            imageView.setImageUrl(data.imageUrls?.get(0))
        } else {
            imageView.visibility = View.GONE
        }


        // start is captured at bind time, so the removed index is the one from the last bind. The
        // statusLive update happens before removeAt so it receives the removed item. The list is
        // changed in place, so reassigning the same value is what makes observers see the change.
        setOnClick(selectIcon) {
            val selectedReplacementsLive =
                InquiryServiceDelegate.getInstance().supplierList
            val selectedReplacements = selectedReplacementsLive.value
            val statusLive = listener?.statusLive
            statusLive?.value = selectedReplacements?.get(start)
            selectedReplacements?.removeAt(start)
            selectedReplacementsLive.value = selectedReplacements
        }

        updateTextColors(data)
    }

    /**
     * Both branches set all three colours and the icon visibility, so recycled rows never carry
     * over the previous state. Published rows get one shared colour and no delete icon.
     */
    private fun updateTextColors(bean: ReplacementOeBean) {
        if (bean.isPublished) {
            val colorInt = R.color.text_published
            titleText.setTextColor(ContextCompat.getColor(context, colorInt))
            detailText.setTextColor(ContextCompat.getColor(context, colorInt))
            priceText.setTextColor(ContextCompat.getColor(context, colorInt))
            selectIcon.visibility = View.GONE
        } else {
            titleText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            detailText.setTextColor(ContextCompat.getColor(context, R.color.text_detail))
            priceText.setTextColor(ContextCompat.getColor(context, R.color.text_price))
            selectIcon.visibility = View.VISIBLE
        }
    }


    /**
     * Payload updates change nothing, so partial rebinds leave the row as it was.
     */
    override fun bindWithPayload(data: ReplacementOeBean, payload: Bundle, start: Int, end: Int) {

    }
}
