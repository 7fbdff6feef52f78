/*
 * Opens the coupon window by area on the holder's tv_quotation_coupon, listing discountList with
 * the selection index and maxId.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.nav.QuotationPopups
import app.promotion.PromotionDetail
import app.promotion.PromotionDetail.PromotionDiscount
import com.velrovex.base.util.StringUtils3
import kotlin.jvm.internal.Ref

internal class PromotionClickListener(
    private val promotionBeanList: List<PromotionDetail>,
    private val holder: QuotationItemHolder,
    private val discountList: MutableList<PromotionDiscount>,
    // shared with the holder, so the index current at click time is used
    private val index: Ref.IntRef, private val maxId: String
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Only promotionBeanList is checked for emptiness. The popup itself is filled from
        // discountList and index.element, which is read at the moment of the click.
        if (StringUtils3.isNotEmpty(promotionBeanList))
            QuotationPopups.showCouponWindowByArea(
                holder.context,
                holder.tv_quotation_coupon,
                discountList,
                index.element,
                maxId,
                true
            )
    }

}
