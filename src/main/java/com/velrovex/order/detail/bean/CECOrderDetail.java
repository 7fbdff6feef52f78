/*
 * Top-level order-detail bean that Gson fills, with several JSON keys renamed (orderHeader to
 * meta, addressInfo to address, orderItems to items, and so on). It adds derived views over the
 * items: comma-joined product names, a total quantity, and the seller's store name. getMeta copies
 * the top-level cancelReason into the header each time it is called.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import orderbean.CancelReasonInfo;

public class CECOrderDetail implements Serializable, ICECBaseBean {
    @SerializedName("orderHeader")
    private CECOrderHeader meta;

    @SerializedName("addressInfo")
    private CECOrderAddress address;

    @SerializedName("orderItems")
    private List<CECOrderItem> items;

    @SerializedName("orderPaymentInfo")
    private CECOrderPayment payment;

    private List<CECOrderDeliveryResponse> orderDeliveryResponseList;

    private List<CECOrderDetailPickUpAddress> pickUpAddressInfo;

    @SerializedName("wayDetail")
    private List<CEOrderWay> ways;
    private List<Object> wholionWayDetails;

    private String orderNote;


    /**
     * Parsed at the top level and handed to the header only through getMeta.
     */
    private CancelReasonInfo cancelReason ;

    /**
     * Requires meta to be non-null. Each call overwrites the header's cancelReason with this one,
     * including with null.
     */
    public CECOrderHeader getMeta() {
        meta.setCancelReason(cancelReason);
        return meta;
    }

    /**
     * Joins product names in list order. Items "A", "B", "C" give "A,B,C", and a single item gives
     * "A" with no trailing comma. A null or empty list gives "", and a null name is appended as
     * "null".
     */
    public String getSkuName() {
        if (CollectionUtils.isEmpty(getItems())) {
            return "";
        }
        StringBuilder skuNames = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            skuNames.append(items.get(i).getProductName());
            if (i < items.size() -1) {
                skuNames.append(",");
            }
        }
        return skuNames.toString();
    }

    /**
     * Returns "" when either the header or its seller is missing.
     */
    public String getStoreName() {
        if (meta != null && meta.getSeller() != null) {
            return meta.getSeller().getStoreName();
        }
        return "";
    }

    /**
     * Adds up the per-item quantities: quantities 2 and 3 give 5, and a null or empty list gives
     * 0.
     */
    public int getSkuNumber() {
        int num = 0;
        if (getItems() == null || getItems().isEmpty()) {
            return num;
        }
        for (CECOrderItem item : items) {
            num += item.getQuantity();
        }
        return num;
    }

    public CECOrderAddress getAddress() {
        return address;
    }

    public List<CECOrderItem> getItems() {
        return items;
    }

    public List<CECOrderDeliveryResponse> getOrderDeliveryResponseList() {
        return orderDeliveryResponseList;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public CECOrderPayment getPayment() {
        return payment;
    }

    public List<CECOrderDetailPickUpAddress> getPickUpAddressInfo() {
        return pickUpAddressInfo;
    }

    public List<CEOrderWay> getWays() {
        return ways;
    }

    public List<Object> getWholionWayDetails() {
        return wholionWayDetails;
    }

    public void setAddress(CECOrderAddress address) {
        this.address = address;
    }

    public void setItems(List<CECOrderItem> items) {
        this.items = items;
    }

    public void setMeta(CECOrderHeader meta) {
        this.meta = meta;
    }

    public void setOrderDeliveryResponseList(List<CECOrderDeliveryResponse> orderDeliveryResponseList) {
        this.orderDeliveryResponseList = orderDeliveryResponseList;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public void setPayment(CECOrderPayment payment) {
        this.payment = payment;
    }

    public void setPickUpAddressInfo(List<CECOrderDetailPickUpAddress> pickUpAddressInfo) {
        this.pickUpAddressInfo = pickUpAddressInfo;
    }

    public void setWays(List<CEOrderWay> ways) {
        this.ways = ways;
    }

    public void setWholionWayDetails(List<Object> wholionWayDetails) {
        this.wholionWayDetails = wholionWayDetails;
    }
}
