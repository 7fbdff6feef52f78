/*
 * Header row model for the coupon section. It is built from a CouponFavour, copies the coupon list
 * and the applied-coupon fields, and carries the expand flag that CassCouponsClickListener toggles
 * and convertCassCouponsHeader reads.
 */
package com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import app.promotion.CouponFavour;

public class CassCouponsHeaderItem implements ICECBaseBean, MultiItemEntity {

    private boolean isUseCoupon;

    private String couponAmount;

    private String couponReason;

    private boolean hasCoupons;

    /**
     * Starts false, so the section is collapsed until the first click inserts the coupons.
     */
    private boolean isShowingCassCoupons;

    private List<CECCassCouponsResponseBean.CouponsBean> cassCoupons;

    /**
     * A null favour, or a missing coupons or favour part, leaves the matching fields at their
     * defaults: false flags and a null list and null strings.
     */
    public CassCouponsHeaderItem(CouponFavour favour) {

        if (favour != null) {

            CECCassCouponsResponseBean couponResult = favour.getCoupons();

            CECFavourDetailResponseBean favourResult = favour.getFavour();

            if (couponResult != null) {
                List<CECCassCouponsResponseBean.CouponsBean> couponBeans = couponResult.getCoupons();
                if (StringUtils3.isNotEmptyList(couponBeans)) {
                    // Numbers each coupon bean 0 to n-1 in list order through setIndex. This
                    // changes the beans inside the response's own list, which is then kept by
                    // reference as cassCoupons.
                    for (int index = 0; index < couponBeans.size(); index++) {
                        couponBeans.get(index).setIndex(index);
                    }
                }
                this.cassCoupons = couponBeans;
            }

            if (favourResult != null) {
                setUseCoupon(favourResult.isIsUseCoupon());
                setCouponAmount(favourResult.getCouponAmount());
                setCouponReason(favourResult.getCouponReason());
                // In the adapter, hasCoupons alone decides whether the header gets an arrow and a
                // click listener, separately from whether cassCoupons holds anything.
                setHasCoupons(favourResult.isHasCoupon());
            }
        }

    }

    public List<CECCassCouponsResponseBean.CouponsBean> getCassCoupons() {
        return cassCoupons;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponReason() {
        return couponReason;
    }

    @Override
    public int getItemType() {
        return 259;
    }

    public boolean isHasCoupons() {
        return hasCoupons;
    }

    public boolean isShowingCassCoupons() {
        return isShowingCassCoupons;
    }

    public boolean isUseCoupon() {
        return isUseCoupon;
    }

    public void setCassCoupons(List<CECCassCouponsResponseBean.CouponsBean> cassCoupons) {
        this.cassCoupons = cassCoupons;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponReason(String couponReason) {
        this.couponReason = couponReason;
    }

    public void setHasCoupons(boolean hasCoupons) {
        this.hasCoupons = hasCoupons;
    }

    public void setShowingCassCoupons(boolean showingCassCoupons) {
        isShowingCassCoupons = showingCassCoupons;
    }

    public void setUseCoupon(boolean useCoupon) {
        isUseCoupon = useCoupon;
    }
}
