/*
 * Serializable wrapper for a nullable list of platform coupons, with a hand-written toString.
 */
package app.coupon.inquiry

import java.io.Serializable

data class CecInquiryCouponBean(val platformCouponList: ArrayList<CecPlatformCoupon>? = null) : Serializable {
    override fun toString(): String {
        return "CECInquiryCouponBean(platformCouponList=$platformCouponList)"
    }
}
