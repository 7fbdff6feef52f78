/*
 * Serializable bean for an order-confirmation reply: an acquire status, whether acquisition
 * happened automatically, a message, and a point value kept as a string.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

public class CECOrderConfirm implements Serializable, ICECBaseBean {

    private String acquireStatus;
    /**
     * A primitive boolean, so it reads false whenever the reply omits it.
     */
    private boolean isAutoAcquired;
    private String message;
    private String point;

    public String getAcquireStatus() {
        return acquireStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getPoint() {
        return point;
    }

    public boolean isAutoAcquired() {
        return isAutoAcquired;
    }

    public void setAcquireStatus(String acquireStatus) {
        this.acquireStatus = acquireStatus;
    }

    public void setAutoAcquired(boolean autoAcquired) {
        isAutoAcquired = autoAcquired;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
