/*
 * Holds seller data for one order: order id, company and store names and ids, whether today is a
 * weekday, a description of the next weekday and a product count. Values are stored as given with
 * no derivation. todayIsWeekday is a plain flag set by the producer, not computed from any clock
 * here, and productSize is 0 until set.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * 卖家信息
 *
 */

public class CECOrderSeller implements Serializable,  ICECBaseBean{

    /**
     * 订单id
     */
    private String orderId;
    /**
     * 卖家公司名
     */
    private String companyName;
    /**
     * 卖家公司Id
     */
    private String companyId;
    /**
     * 卖家店铺ID
     */
    private String storeId;
    /**
     * 卖家店铺名
     */
    private String storeName;
    /**
     * 今天是否为工作日
     */
    private boolean todayIsWeekday;
    /**
     * 下个工作日描述
     */
    private String nextWeekdayDesc;
    /**
     * 商品数量
     */
    private int productSize;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * The getter is named getNexWeekdayDesc while the setter is setNextWeekdayDesc; both use the
     * nextWeekdayDesc field, and callers must use these exact names.
     */
    public String getNexWeekdayDesc() {
        return nextWeekdayDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getProductSize() {
        return productSize;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Reads the boolean through a get prefix rather than is, returning false until
     * setTodayIsWeekday is called.
     */
    public boolean getTodayIsWeekday() {
        return todayIsWeekday;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setNextWeekdayDesc(String nexWeekdayDesc) {
        this.nextWeekdayDesc = nexWeekdayDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductSize(int productSize) {
        this.productSize = productSize;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTodayIsWeekday(boolean todayIsWeekday) {
        this.todayIsWeekday = todayIsWeekday;
    }
}
