/*
 * Holds the discount breakdown for a Cass parts order. It keeps the overall payable, coupon,
 * gold-coin and online-payment amounts, the coupon and gold-coin choices with reasons when they
 * can't be used, and one StoreDiscountsBean per store. Every amount is a string, so any sum or
 * comparison needs parsing first. The beans only store and return values; none is derived from or
 * checked against another, so totalDiscountAmount is never recomputed from the store entries.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

/**
 * cass配件，订单明细
 */

public class CECFavourDetailResponseBean implements ICECBaseBean {

    /**
     * Amounts are kept as text exactly as set and are null until set.
     */
    private String actualAmount;//实际支付金额
    private String couponAmount;//券抵扣总金额
    private String couponReason;//无法使用优惠券的原因
    private String goldCoinAmount;//金币抵扣总金额
    private String goldCoinReason;//无法使用金币的原因
    private String optionId;//选择优惠方案ID
    private String originalAmount;
    private String payOnlineDiscount;//在线支付优惠
    private String totalDiscountAmount;//总共优惠的金额
    /**
     * The three flags default to false until set.
     */
    private boolean hasCoupon;//是否有中小券可用
    private boolean isUseCoupon;//是否使用券
    private boolean isUseGoldCoin;//是否使用金币
    /**
     * Null until set; the list is stored by reference, so changes to the caller's list show here.
     */
    private List<StoreDiscountsBean> storeDiscounts;//优惠列表

    public String getActualAmount() {
        return actualAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponReason() {
        return couponReason;
    }

    public String getGoldCoinAmount() {
        return goldCoinAmount;
    }

    public String getGoldCoinReason() {
        return goldCoinReason;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getPayOnlineDiscount() {
        return payOnlineDiscount;
    }

    public List<StoreDiscountsBean> getStoreDiscounts() {
        return storeDiscounts;
    }

    public String getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    /**
     * Under JavaBeans naming this getter and setIsUseCoupon both name the property isUseCoupon,
     * matching the field; the gold-coin pair follows the same pattern.
     */
    public boolean isIsUseCoupon() {
        return isUseCoupon;
    }

    public boolean isIsUseGoldCoin() {
        return isUseGoldCoin;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponReason(String couponReason) {
        this.couponReason = couponReason;
    }

    public void setGoldCoinAmount(String goldCoinAmount) {
        this.goldCoinAmount = goldCoinAmount;
    }

    public void setGoldCoinReason(String goldCoinReason) {
        this.goldCoinReason = goldCoinReason;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public void setIsUseCoupon(boolean isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
    }

    public void setIsUseGoldCoin(boolean isUseGoldCoin) {
        this.isUseGoldCoin = isUseGoldCoin;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setPayOnlineDiscount(String payOnlineDiscount) {
        this.payOnlineDiscount = payOnlineDiscount;
    }

    public void setStoreDiscounts(List<StoreDiscountsBean> storeDiscounts) {
        this.storeDiscounts = storeDiscounts;
    }

    public void setTotalDiscountAmount(String totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    /**
     * Holds one store's share of the order discount. Its amounts are strings like the outer
     * bean's, and the per-cart figures are not added up anywhere here.
     */
    public static class StoreDiscountsBean implements ICECBaseBean {
        private String cartCouponDiscount;//中小券抵扣的金额
        private String cartDiscountAmount;//总共折扣的金额
        private String cartFlowDiscount;//流量补贴 抵扣的金额
        private String cartGoldCoinPrice;//金币消耗送的金额
        private String cartMoneyOffAmount;//降价金额
        private String cartTotalAmount;//购物车总金额
        private String couponId;//券id
        /**
         * Null until set and stored by reference.
         */
        private List<String> productNames;
        /**
         * The quantity is text, not a number, so it must be parsed before counting.
         */
        private String quantity;
        private String storeId;
        private String storeName;
        private boolean isUseFlow;//是否使用流量补贴
        private boolean isUseGoldCoin;//是否使用金币

        public String getCartCouponDiscount() {
            return cartCouponDiscount;
        }

        public String getCartDiscountAmount() {
            return cartDiscountAmount;
        }

        public String getCartFlowDiscount() {
            return cartFlowDiscount;
        }

        public String getCartGoldCoinPrice() {
            return cartGoldCoinPrice;
        }

        public String getCartMoneyOffAmount() {
            return cartMoneyOffAmount;
        }

        public String getCartTotalAmount() {
            return cartTotalAmount;
        }

        public String getCouponId() {
            return couponId;
        }

        public List<String> getProductNames() {
            return productNames;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        /**
         * isIsUseFlow and isUseFlow both return the same field, as do isIsUseGoldCoin and
         * isUseGoldCoin.
         */
        public boolean isIsUseFlow() {
            return isUseFlow;
        }

        public boolean isIsUseGoldCoin() {
            return isUseGoldCoin;
        }

        public boolean isUseFlow() {
            return isUseFlow;
        }

        public boolean isUseGoldCoin() {
            return isUseGoldCoin;
        }

        public void setCartCouponDiscount(String cartCouponDiscount) {
            this.cartCouponDiscount = cartCouponDiscount;
        }

        public void setCartDiscountAmount(String cartDiscountAmount) {
            this.cartDiscountAmount = cartDiscountAmount;
        }

        public void setCartFlowDiscount(String cartFlowDiscount) {
            this.cartFlowDiscount = cartFlowDiscount;
        }

        public void setCartGoldCoinPrice(String cartGoldCoinPrice) {
            this.cartGoldCoinPrice = cartGoldCoinPrice;
        }

        public void setCartMoneyOffAmount(String cartMoneyOffAmount) {
            this.cartMoneyOffAmount = cartMoneyOffAmount;
        }

        public void setCartTotalAmount(String cartTotalAmount) {
            this.cartTotalAmount = cartTotalAmount;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        /**
         * Two setters write isUseFlow, this one and setUseFlow; whichever runs last wins, and both
         * getters see the result.
         */
        public void setIsUseFlow(boolean isUseFlow) {
            this.isUseFlow = isUseFlow;
        }

        public void setIsUseGoldCoin(boolean isUseGoldCoin) {
            this.isUseGoldCoin = isUseGoldCoin;
        }

        public void setProductNames(List<String> productNames) {
            this.productNames = productNames;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        /**
         * Writes the same field as setIsUseFlow.
         */
        public void setUseFlow(boolean useFlow) {
            isUseFlow = useFlow;
        }

        /**
         * Writes the same field as setIsUseGoldCoin.
         */
        public void setUseGoldCoin(boolean useGoldCoin) {
            isUseGoldCoin = useGoldCoin;
        }
    }
}
