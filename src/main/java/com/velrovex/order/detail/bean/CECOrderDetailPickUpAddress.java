package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * A store where the order can be picked up, matched to the order's ways by facility id.
 */
public class CECOrderDetailPickUpAddress implements Serializable, ICECBaseBean {
    private String facilityId;
    private String contactName;
    private String contactNumber;
    private String actualAddress;

    public String getFacilityId() {
        return facilityId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getActualAddress() {
        return actualAddress;
    }
}
