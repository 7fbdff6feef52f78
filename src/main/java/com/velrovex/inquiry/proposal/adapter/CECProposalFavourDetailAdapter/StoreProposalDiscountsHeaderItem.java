/*
 * Header row for one store's combined discounts. It copies a store discounts bean into itself and
 * adds the promotion rows to expand, optimal-promotion data and an expanded flag. The constructor
 * does not fill the discount list or the optimal data; they come in through their setters. The
 * adapter reads them when binding this header and each discount row below it.
 */
package com.velrovex.inquiry.proposal.adapter.CECProposalFavourDetailAdapter;

import app.promotion.OptimalPromotion;
import app.promotion.PromotionDetail;

import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class StoreProposalDiscountsHeaderItem extends CECFavourDetailResponseBean.StoreDiscountsBean implements Serializable, MultiItemEntity  {
    private List<PromotionDetail> discountsBeans;
    private OptimalPromotion cecOptimalPromotionBeans;
    private boolean isShowingCoupon;
    private String selCouponId;

    public StoreProposalDiscountsHeaderItem(CECFavourDetailResponseBean.StoreDiscountsBean favourDetailBean) {
        // A null source leaves every inherited field unset.
        if (favourDetailBean != null) {
            this.setCartGoldCoinPrice(favourDetailBean.getCartGoldCoinPrice());
            this.setIsUseGoldCoin(favourDetailBean.isIsUseGoldCoin());
            this.setCartCouponDiscount(favourDetailBean.getCartCouponDiscount());
            this.setCartFlowDiscount(favourDetailBean.getCartFlowDiscount());
            this.setIsUseFlow(favourDetailBean.isUseFlow());
            this.setCartDiscountAmount(favourDetailBean.getCartDiscountAmount());
            this.setCartTotalAmount(favourDetailBean.getCartTotalAmount());
            this.setStoreName(favourDetailBean.getStoreName());
            this.setStoreId(favourDetailBean.getStoreId());
            this.setCouponId(favourDetailBean.getCouponId());
            // Store name, product names, cart total and money-off amount are among the copied
            // fields that the adapter displays or uses for its decisions.
            this.setProductNames(favourDetailBean.getProductNames());
            this.setCartMoneyOffAmount(favourDetailBean.getCartMoneyOffAmount());
        }
    }

    public OptimalPromotion getCecOptimalPromotionBeans() {
        return cecOptimalPromotionBeans;
    }

    /**
     * These are the child rows the toggle listener inserts after this header; an empty list makes
     * the adapter show the no-discounts text.
     */
    public List<PromotionDetail> getDiscountsBeans() {
        return discountsBeans;
    }

    @Override
    public int getItemType() {
        // Must stay 256: the adapter's switch and the backward searches from discount rows both
        // look for this value.
        return 256;
    }

    public String getSelCouponId() {
        return selCouponId;
    }

    /**
     * Starts false; the adapter's toggle listener flips it on each expand or collapse.
     */
    public boolean isShowingCoupon() {
        return isShowingCoupon;
    }

    public void setCecOptimalPromotionBeans(OptimalPromotion cecOptimalPromotionBeans) {
        this.cecOptimalPromotionBeans = cecOptimalPromotionBeans;
    }

    public void setDiscountsBeans(List<PromotionDetail> discountsBeans) {
        this.discountsBeans = discountsBeans;
    }

    public void setSelCouponId(String selCouponId) {
        this.selCouponId = selCouponId;
    }

    public void setShowingCoupon(boolean showingCoupon) {
        isShowingCoupon = showingCoupon;
    }
}
