/*
 * Serializable header of an order, holding ids, status texts, logistics details, payment and
 * receipt timings, seller data and a set of flags. It contains no logic beyond plain accessors.
 * Its cancelReason is also written by CECOrderDetail.getMeta, so after that call it holds the
 * top-level value rather than whatever was parsed here. Missing primitives keep Java defaults: 0
 * for the long stamps and false for the flags.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;
import java.util.List;

import orderbean.CancelReasonInfo;
import orderbean.FulfillStore;

public class CECOrderHeader implements Serializable, ICECBaseBean {


    private List<CEOrderWay> mCEOrderWayList;
    private String activityId;
    private boolean canBuyAgain;
    /**
     * Overwritten by CECOrderDetail.getMeta on every call, so reading it straight after parsing
     * can give a different value.
     */
    private CancelReasonInfo cancelReason;
    private String cancelTipsDesc;
    private String carModelInfo;
    private boolean centralizeFlag;
    private String createName;
    private CECOrderDeliveryResponse currentSelectDelivery;
    private String depositPaymentTime;
    private String evaluateStatus;
    private String inquiryId;
    /**
     * The JSON key keeps the "is" prefix because it comes from the field name, even though the
     * setter is setAllUnshipped.
     */
    private boolean isAllUnshipped;
    private boolean isOpenInvoice;
    private String logisticsCompany;
    private String logisticsPackageInfo;
    private String logisticsStatusDesc;
    /**
     * A numeric stamp that reads 0 when absent, unlike the payment times below, which are kept as
     * strings.
     */
    private long orderDate;
    private String orderId;
    private String originalSource;
    private boolean pickInStore;
    private String quotationId;
    /**
     * 收货提示
     */
    private String receiveTipsDesc;
    /**
     * Another long stamp; 0 means no value was supplied.
     */
    private long receivedStamp;
    private String remainderPaymentTime;
    private String salesChannelEnumId;
    private CECOrderSeller seller;
    private String shipGroupId;
    private String shipmentNum;
    private String statusDetailDescription;
    private String statusId;
    private String statusIdDesc;
    private String vin;
    //支付剩余时间戳
    private long payStopStamp;

    /**
     * The backing field is declared further down; where a field sits in the class has no effect on
     * access.
     */
    public FulfillStore getFulfillStore() {
        return fulfillStore;
    }

    public void setFulfillStore(FulfillStore fulfillStore) {
        this.fulfillStore = fulfillStore;
    }

    /**
     * Typed as FulfillStore, so its contents are parsed according to that class.
     */
    private FulfillStore fulfillStore;

    public List<Object> getWholionWayDetails() {
        return wholionWayDetails;
    }

    public void setWholionWayDetails(List<Object> wholionWayDetails) {
        this.wholionWayDetails = wholionWayDetails;
    }

    /**
     * Elements are declared as Object, so parsed JSON objects arrive as generic map structures
     * rather than typed beans.
     */
    private List<Object> wholionWayDetails;



    /**
     * Returns 0 when the reply gave no remaining-payment stamp.
     */
    public long getPayStopStamp() {
        return payStopStamp;
    }

    public void setPayStopStamp(long payStopStamp) {
        this.payStopStamp = payStopStamp;
    }

    public List<CEOrderWay>  getCEOrderWayList() {
        return mCEOrderWayList;
    }

    public void setCEOrderWayList(List<CEOrderWay>  mCEOrderWayList) {
        this.mCEOrderWayList = mCEOrderWayList;
    }


    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns whatever was set last, which after CECOrderDetail.getMeta is the top-level cancel
     * reason.
     */
    public CancelReasonInfo getCancelReason() {
        return cancelReason;
    }

    public String getCancelTipsDesc() {
        return cancelTipsDesc;
    }

    public String getCarModelInfo() {
        return carModelInfo;
    }

    public String getCreateName() {
        return createName;
    }

    public CECOrderDeliveryResponse getCurrentSelectDelivery() {
        return currentSelectDelivery;
    }

    public String getDepositPaymentTime() {
        return depositPaymentTime;
    }

    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsPackageInfo() {
        return logisticsPackageInfo;
    }

    public String getLogisticsStatusDesc() {
        return logisticsStatusDesc;
    }

    /**
     * Returns 0 when the reply omitted the order date.
     */
    public long getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public String getQuotationId() {
        return quotationId;
    }

    public String getReceiveTipsDesc() {
        return receiveTipsDesc;
    }

    public long getReceivedStamp() {
        return receivedStamp;
    }

    public String getRemainderPaymentTime() {
        return remainderPaymentTime;
    }

    public String getSalesChannelEnumId() {
        return salesChannelEnumId;
    }

    public CECOrderSeller getSeller() {
        return seller;
    }

    public String getShipGroupId() {
        return shipGroupId;
    }

    public String getShipmentNum() {
        return shipmentNum;
    }

    public String getStatusDetailDescription() {
        return statusDetailDescription;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusIdDesc() {
        return statusIdDesc;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Reads the field isAllUnshipped, which defaults to false.
     */
    public boolean isAllUnshipped() {
        return isAllUnshipped;
    }

    public boolean isCanBuyAgain() {
        return canBuyAgain;
    }

    public boolean isCentralizeFlag() {
        return centralizeFlag;
    }

    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }

    public boolean isPickInStore() {
        return pickInStore;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Writes isAllUnshipped; the accessor name drops the prefix but the field keeps it.
     */
    public void setAllUnshipped(boolean allUnshipped) {
        isAllUnshipped = allUnshipped;
    }

    public void setCanBuyAgain(boolean canBuyAgain) {
        this.canBuyAgain = canBuyAgain;
    }

    /**
     * Also called from CECOrderDetail.getMeta with the top-level reason.
     */
    public void setCancelReason(CancelReasonInfo cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelTipsDesc(String cancelTipsDesc) {
        this.cancelTipsDesc = cancelTipsDesc;
    }

    public void setCarModelInfo(String carModelInfo) {
        this.carModelInfo = carModelInfo;
    }

    public void setCentralizeFlag(boolean centralizeFlag) {
        this.centralizeFlag = centralizeFlag;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCurrentSelectDelivery(CECOrderDeliveryResponse currentSelectDelivery) {
        this.currentSelectDelivery = currentSelectDelivery;
    }

    public void setDepositPaymentTime(String depositPaymentTime) {
        this.depositPaymentTime = depositPaymentTime;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setLogisticsPackageInfo(String logisticsPackageInfo) {
        this.logisticsPackageInfo = logisticsPackageInfo;
    }

    public void setLogisticsStatusDesc(String logisticsStatusDesc) {
        this.logisticsStatusDesc = logisticsStatusDesc;
    }

    /**
     * Writes isOpenInvoice, whose JSON key keeps the "is" prefix.
     */
    public void setOpenInvoice(boolean openInvoice) {
        isOpenInvoice = openInvoice;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public void setPickInStore(boolean pickInStore) {
        this.pickInStore = pickInStore;
    }

    public void setQuotationId(String quotationId) {
        this.quotationId = quotationId;
    }

    public void setReceiveTipsDesc(String receiveTipsDesc) {
        this.receiveTipsDesc = receiveTipsDesc;
    }

    public void setReceivedStamp(long receivedStamp) {
        this.receivedStamp = receivedStamp;
    }

    public void setRemainderPaymentTime(String remainderPaymentTime) {
        this.remainderPaymentTime = remainderPaymentTime;
    }

    public void setSalesChannelEnumId(String salesChannelEnumId) {
        this.salesChannelEnumId = salesChannelEnumId;
    }

    /**
     * CECOrderDetail.getStoreName reads the store name through this seller and returns "" while it
     * is null.
     */
    public void setSeller(CECOrderSeller seller) {
        this.seller = seller;
    }

    public void setShipGroupId(String shipGroupId) {
        this.shipGroupId = shipGroupId;
    }

    public void setShipmentNum(String shipmentNum) {
        this.shipmentNum = shipmentNum;
    }

    public void setStatusDetailDescription(String statusDetailDescription) {
        this.statusDetailDescription = statusDetailDescription;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStatusIdDesc(String statusIdDesc) {
        this.statusIdDesc = statusIdDesc;
    }

    /**
     * A plain string with no format check applied here.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }
}
