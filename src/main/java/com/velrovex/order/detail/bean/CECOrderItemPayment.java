/*
 * Carries one order item's payment breakdown: the original price total, several deductions and
 * discounts, a fee, an adjustment and the amount the buyer actually paid. Every amount is kept as
 * a String exactly as set, so parsing and formatting are left to whoever reads it. Nothing here
 * computes or checks one field from the others. Each field is null until its setter runs, and the
 * class is Serializable and marked as an ICECBaseBean.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * 支付信息
 */

public class CECOrderItemPayment implements Serializable,  ICECBaseBean{

    /**
     * 原价总计
     */
    private String price;
    /**
     * 严选卡
     */
    private String strictSelectionCard;
    /**
     * 卖家优惠
     */

    private String sellerDeduction;
    /**
     * 订单调整
     */
    private String trialTotalAdjustment;
    /**
     * 买家实付金额
     */
    private String buyerActualPrice;
    /**
     * 指甲盒费用
     */
    private String nailBoxFee;
    /**
     * 在线支付优惠
     */
    private String payOnlineDiscount;
    /**
     * 平台优惠券抵扣
     */
    private String platformCouponDeduction;
    /**
     * 卖家优惠券抵扣
     */
    private String sellerCouponDeduction;
    /**
     * 金币抵扣
     */
    private String goldCoinDeduction;




    /**
     * Returns the stored value, not price minus the deductions, so it agrees with them only if the
     * producer set consistent strings.
     */
    public String getBuyerActualPrice() {
        return buyerActualPrice;
    }

    public String getGoldCoinDeduction() {
        return goldCoinDeduction;
    }

    public String getNailBoxFee() {
        return nailBoxFee;
    }

    public String getPayOnlineDiscount() {
        return payOnlineDiscount;
    }

    public String getPlatformCouponDeduction() {
        return platformCouponDeduction;
    }

    public String getPrice() {
        return price;
    }

    public String getSellerCouponDeduction() {
        return sellerCouponDeduction;
    }

    public String getSellerDeduction() {
        return sellerDeduction;
    }

    public String getStrictSelectionCard() {
        return strictSelectionCard;
    }

    public String getTrialTotalAdjustment() {
        return trialTotalAdjustment;
    }

    public void setBuyerActualPrice(String buyerActualPrice) {
        this.buyerActualPrice = buyerActualPrice;
    }

    public void setGoldCoinDeduction(String goldCoinDeduction) {
        this.goldCoinDeduction = goldCoinDeduction;
    }

    public void setNailBoxFee(String nailBoxFee) {
        this.nailBoxFee = nailBoxFee;
    }

    public void setPayOnlineDiscount(String payOnlineDiscount) {
        this.payOnlineDiscount = payOnlineDiscount;
    }

    public void setPlatformCouponDeduction(String platformCouponDeduction) {
        this.platformCouponDeduction = platformCouponDeduction;
    }

    /**
     * Stores the string unchecked; an empty or non-numeric value is kept as given and fails only
     * later, if a reader parses it.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setSellerCouponDeduction(String sellerCouponDeduction) {
        this.sellerCouponDeduction = sellerCouponDeduction;
    }

    public void setSellerDeduction(String sellerDeduction) {
        this.sellerDeduction = sellerDeduction;
    }

    public void setStrictSelectionCard(String strictSelectionCard) {
        this.strictSelectionCard = strictSelectionCard;
    }

    /**
     * Replaces the adjustment as a string; any sign is whatever the producer wrote, since nothing
     * here interprets it.
     */
    public void setTrialTotalAdjustment(String trialTotalAdjustment) {
        this.trialTotalAdjustment = trialTotalAdjustment;
    }
}
