/*
 * Serializable bean carrying the outcome of an order-cancel request: a success flag and a message.
 */
package com.velrovex.order.cancel.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

public class CECOrderCancelResult implements Serializable, ICECBaseBean {

    /**
     * Defaults to false when unset, so an absent value reads as a failed cancel.
     */
    private boolean isCancelSuccess;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isCancelSuccess() {
        return isCancelSuccess;
    }

    public void setCancelSuccess(boolean cancelSuccess) {
        isCancelSuccess = cancelSuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
