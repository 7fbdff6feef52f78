/*
 * Carries an order's receiving name, phone and address. No code in this class assigns the fields,
 * so each getter returns null unless they are filled from outside.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * The receiving address of an order.
 */
public class CECOrderAddress implements Serializable, ICECBaseBean {
    private String receiveName;
    private String cellphone;
    private String address;

    public String getReceiveName() {
        return receiveName;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getAddress() {
        return address;
    }
}
