/*
 * Header row for the coupon section, built from a CouponFavour and read by the adapter's
 * coupon-header binder and its toggle listener. The constructor copies the applied flag, amount,
 * reason and has-coupons flag from the favour part. It keeps the coupon list as the rows to
 * expand. The expanded flag starts false and is flipped by the toggle listener on each click.
 */
package com.velrovex.inquiry.proposal.adapter.CECProposalFavourDetailAdapter;

import app.promotion.CouponFavour;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 【金券使用】虚拟条目
 */
public class CassProposalCouponsHeaderItem implements ICECBaseBean, MultiItemEntity {
    private boolean hasCoupons;
    private String couponAmount;
    private String couponReason;
    private boolean isShowingCassCoupons;
    private boolean isUseCoupon;

    private List<CECCassCouponsResponseBean.CouponsBean> cassCoupons;

    public CassProposalCouponsHeaderItem(CouponFavour favourDetail) {
        // A null source leaves every field at its default: no coupons, not used, not expanded,
        // null list.
        if (favourDetail == null) {
            return;
        }

        CECCassCouponsResponseBean coupons = favourDetail.getCoupons();
        CECFavourDetailResponseBean favour = favourDetail.getFavour();

        if (coupons != null) {
            List<CECCassCouponsResponseBean.CouponsBean> data = coupons.getCoupons();
            if (CollectionUtils.isNotEmpty(data)) {
                // Each coupon is stamped with its 0-based position in the list, so the first gets
                // 0 and the third gets 2.
                for (int i = 0; i < data.size(); i++) {
                    CECCassCouponsResponseBean.CouponsBean tmp = data.get(i);
                    tmp.setIndex(i);
                }
            }
            // The list is kept even when null or empty; the toggle listener takes its size as the
            // child count.
            cassCoupons = data;
        }

        // With no favour part the flags stay false, so the adapter shows the no-coupons state
        // without an arrow.
        if (favour != null) {
            this.setUseCoupon(favour.isIsUseCoupon());
            this.setCouponAmount(favour.getCouponAmount());
            this.setCouponReason(favour.getCouponReason());
            this.setHasCoupons(favour.isHasCoupon());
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
        // Must stay 259, the type the adapter's switch casts to this class.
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
