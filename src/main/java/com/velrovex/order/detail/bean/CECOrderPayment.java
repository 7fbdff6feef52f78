/*
 * Holds an order's totals and timeline: product, shipping and adjusted totals, deposit and
 * remainder amounts, deduction totals by source, payment channel and type, invoice and settlement
 * flags, status, and stamps for each stage from creation to cancellation plus a payment end.
 * Amounts are Strings stored as given, stamps are longs and flags are booleans, and no method
 * computes or cross-checks fields. Unset stamps read 0 and unset flags read false, so a reader
 * cannot tell an unset value from one explicitly set to those defaults. CECOrderItemPayment
 * carries similar amounts for a single item, and nothing here links the two.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * 订单总计
 */

public class CECOrderPayment implements Serializable,  ICECBaseBean{


    /**
     * 实付定金
     */
    private String actualDeposit;
    /**
     * 实付金额
     */
    private String actualPayAmount;
    /**
     * 实付尾款
     */
    private String actualRemainder;
    /**
     * 买家实付 
     */
    private String buyerActualAmount;
    /**
     * 取消时间
     */
    private long cancelStamp;

    /**
     * 付款渠道
     */
    private String channelName;
    /**
     * 完成时间
     */
    private long completeStamp;
    /**
     * 创建时间
     */
    private long createdStamp;
    /**
     * 定金
     */
    private String deposit;
    /**
     * 流量优惠抵扣总计
     */
    private String flowDiscountTotalDeduction;
    /**
     * 金币抵扣总计
     */
    private String goldCoinTotalDeduction;
    /**
     * 是否按商品开票
     */
    private boolean isItemInvoice;
    /**
     * landedPrice
     */
    private boolean isLandedPrice;
    /**
     * logisticsFeeOfflineSettlement
     */
    private boolean isLogisticsFeeOfflineSettlement;
    /**
     * 是否开发票
     */
    private boolean isOpenInvoice;
    /**
     * 是否支付尾款
     */
    private boolean isPayRemainder;
    /**
     * 指甲盒费用
     */
    private String nailBoxFee;
    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 订单备注
     */
    private String orderNote;
    /**
     * 在线支付优惠
     */
    private String payOnlineDiscountTotalDeduction;
    /**
     * 支付结束时间
     */
    private long payStopStamp;
    /**
     * 支付时间
     */
    private long paymentStamp;
    /**
     * 支付状态详情
     */
    private String paymentStatusDesc;
    /**
     * 支付方式
     */
    private String paymentType;
    /**
     * 平台优惠
     */
    private String platformCouponTotalDeduction;
    /**
     * 产品金额
     */
    private String productTotalAmount;

    /**
     * Recorded alongside sentStamp and completeStamp; like the other long stamps it is 0 until
     * set, and this class puts no order between them, so receivedStamp may be earlier than
     * sentStamp if supplied that way.
     */
    private long receivedStamp;
    /**
     * 尾款金额
     */
    private String remainder;
    /**
     * 卖家优惠总计
     */
    private String sellerCouponTotalDeduction;
    /**
     * 卖家在线支付优惠
     */
    private String sellerPayOnlineDiscount;
    /**
     * 卖家优惠金额
     */
    private String sellerTotalDeduction;
    /**
     * 发货时间
     */
    private long sentStamp;
    /**
     * 运费
     */
    private String shipFee;
    /**
     * 订单状态
     */
    private String statusId;
    /**
     * 严选卡抵扣
     */
    private String strictSelectionCardDeduction;
    /**
     * 含运费总价
     */
    private String trialIncludedTmsFeeTotalPrice;
    /**
     * Order-level adjustment held as a string, like the item-level one in CECOrderItemPayment;
     * nothing here sums item adjustments into it.
     */
    private String trialTotalAdjustment;

    /**
     * 实际支付的定金
     * @return 返回实际定金。
     */
    public String getActualDeposit() {
        return actualDeposit;
    }

    /**
     * 实付金额
     * @return 获取实际金额
     */
    public String getActualPayAmount() {
        return actualPayAmount;
    }

    /**
     * 实际支付的尾款
     * @return 返回实际支付的尾款
     */
    public String getActualRemainder() {
        return actualRemainder;
    }

    /**
     * 买家实际付款金额
     * @return 返回买家付款金额
     */
    public String getBuyerActualAmount() {
        return buyerActualAmount;
    }

    /**
     * Returns 0 when the setter was never called; the type is a primitive long, so there is no
     * null to mark an absent stamp, and callers that treat 0 as absent rely on that default.
     */
    public long getCancelStamp() {
        return cancelStamp;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getCompleteStamp() {
        return completeStamp;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    /**
     * Returns the deposit as stored, separate from actualDeposit; the class does not tie the two,
     * so any difference between them is whatever the producer supplied.
     */
    public String getDeposit() {
        return deposit;
    }

    public String getFlowDiscountTotalDeduction() {
        return flowDiscountTotalDeduction;
    }

    public String getGoldCoinTotalDeduction() {
        return goldCoinTotalDeduction;
    }

    public String getNailBoxFee() {
        return nailBoxFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public String getPayOnlineDiscountTotalDeduction() {
        return payOnlineDiscountTotalDeduction;
    }

    /**
     * Returns the stored payment end stamp; nothing here compares it with paymentStamp or the
     * current time, so any expiry check belongs to the caller.
     */
    public long getPayStopStamp() {
        return payStopStamp;
    }

    public long getPaymentStamp() {
        return paymentStamp;
    }

    public String getPaymentStatusDesc() {
        return paymentStatusDesc;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPlatformCouponTotalDeduction() {
        return platformCouponTotalDeduction;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public long getReceivedStamp() {
        return receivedStamp;
    }

    /**
     * Returns the remainder as stored; whether it has been paid is carried separately by
     * isPayRemainder and actualRemainder, and none of the three is derived from another.
     */
    public String getRemainder() {
        return remainder;
    }

    public String getSellerCouponTotalDeduction() {
        return sellerCouponTotalDeduction;
    }

    public String getSellerPayOnlineDiscount() {
        return sellerPayOnlineDiscount;
    }

    public String getSellerTotalDeduction() {
        return sellerTotalDeduction;
    }

    public long getSentStamp() {
        return sentStamp;
    }

    public String getShipFee() {
        return shipFee;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStrictSelectionCardDeduction() {
        return strictSelectionCardDeduction;
    }

    /**
     * Returns the stored total that includes shipping; it is not computed here as
     * productTotalAmount plus shipFee, so the three can disagree if they were sent that way.
     */
    public String getTrialIncludedTmsFeeTotalPrice() {
        return trialIncludedTmsFeeTotalPrice;
    }

    public String getTrialTotalAdjustment() {
        return trialTotalAdjustment;
    }

    /**
     * The field is named isItemInvoice while the accessors are isItemInvoice() and setItemInvoice,
     * so a tool that reads accessors sees a property called itemInvoice and one that reads fields
     * sees isItemInvoice; the same split applies to the other four flags.
     */
    public boolean isItemInvoice() {
        return isItemInvoice;
    }

    public boolean isLandedPrice() {
        return isLandedPrice;
    }

    public boolean isLogisticsFeeOfflineSettlement() {
        return isLogisticsFeeOfflineSettlement;
    }

    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }

    /**
     * Returns false until setPayRemainder is called, so an unset value reads the same as an
     * explicit false.
     */
    public boolean isPayRemainder() {
        return isPayRemainder;
    }

    /**
     * 设置实际定金
     * @param actualDeposit 金额
     */
    public void setActualDeposit(String actualDeposit) {
        this.actualDeposit = actualDeposit;
    }

    /**
     * 设置总实际付款金额
     * @param  actualPayAmount 金额
     */
    public void setActualPayAmount(String actualPayAmount) {
        this.actualPayAmount = actualPayAmount;
    }

    /**
     * 设置实际尾款
     * @param actualRemainder 金额
     */
    public void setActualRemainder(String actualRemainder) {
        this.actualRemainder = actualRemainder;
    }

    /**
     * 设置买家实付金额
     * @param buyerActualAmount 金额
     */
    public void setBuyerActualAmount(String buyerActualAmount) {
        this.buyerActualAmount = buyerActualAmount;
    }

    public void setCancelStamp(long cancelStamp) {
        this.cancelStamp = cancelStamp;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCompleteStamp(long completeStamp) {
        this.completeStamp = completeStamp;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setFlowDiscountTotalDeduction(String flowDiscountTotalDeduction) {
        this.flowDiscountTotalDeduction = flowDiscountTotalDeduction;
    }

    public void setGoldCoinTotalDeduction(String goldCoinTotalDeduction) {
        this.goldCoinTotalDeduction = goldCoinTotalDeduction;
    }

    /**
     * Writes the isItemInvoice field; the parameter drops the is prefix, so there is no name clash
     * and no this qualifier is needed.
     */
    public void setItemInvoice(boolean itemInvoice) {
        isItemInvoice = itemInvoice;
    }

    public void setLandedPrice(boolean landedPrice) {
        isLandedPrice = landedPrice;
    }

    public void setLogisticsFeeOfflineSettlement(boolean logisticsFeeOfflineSettlement) {
        isLogisticsFeeOfflineSettlement = logisticsFeeOfflineSettlement;
    }

    public void setNailBoxFee(String nailBoxFee) {
        this.nailBoxFee = nailBoxFee;
    }

    public void setOpenInvoice(boolean openInvoice) {
        isOpenInvoice = openInvoice;
    }

    /**
     * The order id is stored here and, separately, in CECOrderSeller; nothing keeps the two in
     * step.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public void setPayOnlineDiscountTotalDeduction(String payOnlineDiscountTotalDeduction) {
        this.payOnlineDiscountTotalDeduction = payOnlineDiscountTotalDeduction;
    }

    public void setPayRemainder(boolean payRemainder) {
        isPayRemainder = payRemainder;
    }

    public void setPayStopStamp(long payStopStamp) {
        this.payStopStamp = payStopStamp;
    }

    public void setPaymentStamp(long paymentStamp) {
        this.paymentStamp = paymentStamp;
    }

    public void setPaymentStatusDesc(String paymentStatusDesc) {
        this.paymentStatusDesc = paymentStatusDesc;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPlatformCouponTotalDeduction(String platformCouponTotalDeduction) {
        this.platformCouponTotalDeduction = platformCouponTotalDeduction;
    }

    /**
     * Stores the string without touching any total that depends on it;
     * trialIncludedTmsFeeTotalPrice and actualPayAmount keep their old values until they are set
     * too.
     */
    public void setProductTotalAmount(String productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public void setReceivedStamp(long receivedStamp) {
        this.receivedStamp = receivedStamp;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    public void setSellerCouponTotalDeduction(String sellerCouponTotalDeduction) {
        this.sellerCouponTotalDeduction = sellerCouponTotalDeduction;
    }

    public void setSellerPayOnlineDiscount(String sellerPayOnlineDiscount) {
        this.sellerPayOnlineDiscount = sellerPayOnlineDiscount;
    }

    public void setSellerTotalDeduction(String sellerTotalDeduction) {
        this.sellerTotalDeduction = sellerTotalDeduction;
    }

    public void setSentStamp(long sentStamp) {
        this.sentStamp = sentStamp;
    }

    /**
     * Replacing shipFee does not update trialIncludedTmsFeeTotalPrice, so both need setting when
     * one changes.
     */
    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    /**
     * Stores the status as an opaque string; this class maps no status values to labels, and
     * paymentStatusDesc is set independently.
     */
    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStrictSelectionCardDeduction(String strictSelectionCardDeduction) {
        this.strictSelectionCardDeduction = strictSelectionCardDeduction;
    }

    public void setTrialIncludedTmsFeeTotalPrice(String trialIncludedTmsFeeTotalPrice) {
        this.trialIncludedTmsFeeTotalPrice = trialIncludedTmsFeeTotalPrice;
    }

    /**
     * Like every setter here, takes the value as given with no null or format check, so a null
     * amount is stored and returned unchanged.
     */
    public void setTrialTotalAdjustment(String trialTotalAdjustment) {
        this.trialTotalAdjustment = trialTotalAdjustment;
    }
}
