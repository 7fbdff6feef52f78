/*
 * Wraps the list of coupons offered for Cass parts. Each CouponsBean holds a coupon's amounts,
 * limits and validity as set, plus a locally assigned index. It reports a single fixed view type
 * so it can sit in a multi-item list adapter. Nothing here checks or computes coupon rules;
 * amounts are stored as doubles and limits as text.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Cass配件使用的券
 */

public class CECCassCouponsResponseBean implements ICECBaseBean {

    /**
     * Null until setCoupons is called; the list reference is stored as given, so later changes to
     * the caller's list show here.
     */
    private List<CouponsBean> coupons;//系统使用

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    /**
     * Each coupon is both a base bean and a MultiItemEntity, the item interface of
     * BaseRecyclerViewAdapterHelper, which picks a layout from getItemType.
     */
    public static class CouponsBean implements ICECBaseBean, MultiItemEntity {
        private String availableChannels;//使用渠道
        private String categoryInfo;//适用品类
        /**
         * Face value, discount cap and threshold amount are doubles, so sums or comparisons of
         * them carry binary floating-point rounding.
         */
        private double couponAmount;//优惠券面值
        private String couponId;//优惠券id,唯一标识
        private String couponName;//优惠券名称
        private String couponType;//优惠券类型,备注:【检测券、订单减免券】
        private double discountCeilingAmount;//减免金额上限
        //本地自己加的
        private int index;
        private String unavailableReason;//不可使用的原因   storeLimit无法使用时返回
        private String limitOrderType;//订单类型限制（正常、预约、维修保养）
        private String limitPaymentType;//	在线支付支付方式限制（B2B、B2C）
        private double requirementAmount;//使用门槛金额
        private String storeLimit;//门店限制（当前使用门店、门店类型）

        private String validityDate;//有效期

        public String getAvailableChannels() {
            return availableChannels;
        }

        public String getCategoryInfo() {
            return categoryInfo;
        }

        public double getCouponAmount() {
            return couponAmount;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCouponType() {
            return couponType;
        }

        public double getDiscountCeilingAmount() {
            return discountCeilingAmount;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns 260 for every coupon whatever its fields, so all coupons share one view type in
         * the adapter.
         */
        @Override
        public int getItemType() {
            return 260;
        }

        public String getLimitOrderType() {
            return limitOrderType;
        }

        public String getLimitPaymentType() {
            return limitPaymentType;
        }

        public double getRequirementAmount() {
            return requirementAmount;
        }

        public String getStoreLimit() {
            return storeLimit;
        }

        public String getUnavailableReason() {
            return unavailableReason;
        }

        public String getValidityDate() {
            return validityDate;
        }

        public void setAvailableChannels(String availableChannels) {
            this.availableChannels = availableChannels;
        }

        public void setCategoryInfo(String categoryInfo) {
            this.categoryInfo = categoryInfo;
        }

        public void setCouponAmount(double couponAmount) {
            this.couponAmount = couponAmount;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public void setDiscountCeilingAmount(double discountCeilingAmount) {
            this.discountCeilingAmount = discountCeilingAmount;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setLimitOrderType(String limitOrderType) {
            this.limitOrderType = limitOrderType;
        }

        public void setLimitPaymentType(String limitPaymentType) {
            this.limitPaymentType = limitPaymentType;
        }

        public void setRequirementAmount(double requirementAmount) {
            this.requirementAmount = requirementAmount;
        }

        public void setStoreLimit(String storeLimit) {
            this.storeLimit = storeLimit;
        }

        public void setUnavailableReason(String unavailableReason) {
            this.unavailableReason = unavailableReason;
        }

        public void setValidityDate(String validityDate) {
            this.validityDate = validityDate;
        }
    }
}
