/*
 * Supplies the recycler adapter for platform coupons by inflating the coupon item layout into a
 * CouponViewHolder; binding is inherited rather than overridden here.
 */
package app.coupon.inquiry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resids.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter

class CecCouponAdapter : BaseRecyclerAdapter<CecPlatformCoupon, CouponViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        val itemView: View = LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.VC_LAYOUT_ITEM_COUPON_TWO, parent, false)
        return CouponViewHolder(itemView)
    }

}
