/*
 * Store header row model: it extends the response's store bean, copies its fields in the
 * constructor, and adds the store's promotion list, optimal-promotion data and expand flag that
 * the adapter reads.
 */
package com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter;

import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import app.promotion.OptimalPromotion;
import app.promotion.PromotionDetail;

public class StoreDiscountsHeaderItem extends CECFavourDetailResponseBean.StoreDiscountsBean implements Serializable, MultiItemEntity {

    private OptimalPromotion cecOptimalPromotionBeans;

    /**
     * Rows spliced in below this header when it is expanded. The list's size must not change while
     * expanded, because collapsing removes exactly that many rows.
     */
    private List<PromotionDetail> discountsBeans;

    /**
     * Collapsed by default; StoreDiscountsClickListener flips it on each tap.
     */
    private boolean isShowingCoupon;

    private String selCouponId;

    /**
     * Copies each listed field from bean, and a null bean leaves them all unset. discountsBeans
     * and cecOptimalPromotionBeans are not filled here; they are set only through their setters.
     */
    public StoreDiscountsHeaderItem(CECFavourDetailResponseBean.StoreDiscountsBean bean) {

        if (bean != null) {
            setCartGoldCoinPrice(bean.getCartGoldCoinPrice());
            setIsUseGoldCoin(bean.isIsUseGoldCoin());
            setCartCouponDiscount(bean.getCartCouponDiscount());
            setCartFlowDiscount(bean.getCartFlowDiscount());
            setIsUseFlow(bean.isUseFlow());
            setCartDiscountAmount(bean.getCartDiscountAmount());
            setCartTotalAmount(bean.getCartTotalAmount());
            setStoreName(bean.getStoreName());
            setStoreId(bean.getStoreId());
            setCouponId(bean.getCouponId());
            setProductNames(bean.getProductNames());
            setCartMoneyOffAmount(bean.getCartMoneyOffAmount());
        }
    }


    public OptimalPromotion getCecOptimalPromotionBeans() {
        return cecOptimalPromotionBeans;
    }

    public List<PromotionDetail> getDiscountsBeans() {
        return discountsBeans;
    }

    @Override
    public int getItemType() {
        return 256;
    }

    public String getSelCouponId() {
        return selCouponId;
    }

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
