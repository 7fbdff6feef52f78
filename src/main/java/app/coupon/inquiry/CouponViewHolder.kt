/*
 * Binds one platform coupon to a card: it formats the amount by coupon type, fills the limit, type
 * label, name, validity and category texts, and wires an expandable detail section. The expanded
 * state lives on the coupon object itself, so it stays with the item across recycling.
 * refreshDetail applies that state after every bind and every toggle click.
 */
package app.coupon.inquiry

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resids.DrawableRes
import app.resids.IdRes
import app.ui.view.setOnClick
import app.uikit.recycler.BaseViewHolder2

class CouponViewHolder(itemView: View) : BaseViewHolder2<CecPlatformCoupon>(itemView) {
    private val rootView: View = itemView
    private val discountText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_DISCOUNT_TEXT)
    private val limitText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_LIMIT_TEXT)
    private val typeText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_TYPE_TEXT)
    private val nameText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_NAME_TEXT)
    private val validityText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_VALIDITY_PERIOD_TEXT)
    private val codeText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_CODE_TEXT)
    private val checkDetailView: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_CHECK_DETAIL_TEXT)
    private val checkDetailIcon: AppCompatImageView = itemView.findViewById(IdRes.VC_ID_COUPON_CHECK_DETAIL_ICON)
    private val detailText: AppCompatTextView = itemView.findViewById(IdRes.VC_ID_COUPON_DETAIL_TEXT)

    override fun bind(data: CecPlatformCoupon, position: Int, type: Int) {
        // The unit character is drawn smaller than the amount itself
        val amount: CharSequence = when (data.couponType) {
            "DISCOUNT" -> {
                // For example, couponAmount 8.5 gives "8.5折", and the span from length - 1 to
                // length covers only the last character.
                val builder = SpannableStringBuilder.valueOf(String.format("%s%s", data.couponAmount, "折"))
                builder.setSpan(AbsoluteSizeSpan(12, true), builder.length - 1, builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                builder
            }
            "REACH_AMOUNT_REDUCE" -> {
                val builder = SpannableStringBuilder.valueOf(String.format("%s%s", "¥", data.couponAmount))
                // For example, couponAmount 50 gives "¥50", and the span from 0 to 1 covers only
                // the currency sign; the size is 12 dp because the second argument is true.
                builder.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                builder
            }
            else -> ""
        }
        // Any other coupon type gets an empty string, which clears the text left by an earlier
        // item in a recycled view.
        discountText.text = amount
        // For example, requirementAmount 100 is shown as "满¥100使用".
        limitText.text = String.format("%s%s%s", "满¥", data.requirementAmount, "使用")
        // An unknown or missing attachType gets the same label as PLATFORM.
        typeText.text = when (data.attachType) {
            "SUPPLIER" -> "商家券"
            "PLATFORM" -> "示例券"
            else -> "示例券"
        }
        nameText.text = data.name
        validityText.text = data.buildValidityPeriod()
        codeText.text = data.categoryInfo
        // The text and the icon both flip the same flag, and the listeners are reset on each bind
        // so they act on the coupon currently shown.
        checkDetailView.setOnClick {
            data.isShowCouponContent = !data.isShowCouponContent
            refreshDetail(data)
        }
        checkDetailIcon.setOnClick {
            data.isShowCouponContent = !data.isShowCouponContent
            refreshDetail(data)
        }
        // Applied on every bind so a recycled view never keeps the previous coupon's expanded
        // state.
        refreshDetail(data)
    }

    override fun bindWithPayload(data: CecPlatformCoupon, payload: Bundle, position: Int, type: Int) {
    }

    /**
     * A null coupon or a collapsed one hides the detail and shows the down arrow. Otherwise the
     * detail text is rebuilt on each expansion and the up arrow is shown.
     */
    private fun refreshDetail(data: CecPlatformCoupon?) {
        if (data == null || !data.isShowCouponContent) {
            detailText.visibility = View.GONE
            checkDetailIcon.setImageResource(DrawableRes.VC_DRAWABLE_ARROW_DOWN)
        } else {
            detailText.visibility = View.VISIBLE
            detailText.text = data.buildCouponContentDetail()
            checkDetailIcon.setImageResource(DrawableRes.VC_DRAWABLE_ARROW_UP)
        }
    }
}
