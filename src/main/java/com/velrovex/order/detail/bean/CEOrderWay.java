package com.velrovex.order.detail.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

import java.io.Serializable;

/**
 * One step of an order's way: the facility and its location, with the logistics company and
 * facility ids ("PICKED_INSTORE" marks a pick-up in store). isAdd marks the leading status entry
 * that the detail page adds itself.
 */
public class CEOrderWay implements Serializable, ICECBaseBean, DiffItem {
    private String facilityName;
    private String location;
    private String companyId;
    private String facilityId;
    private transient boolean isAdd;

    public CEOrderWay(String facilityName, String location) {
        this.facilityName = facilityName;
        this.location = location;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getLocation() {
        return location;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /** Ways have no identity of their own; the list is always rebound in full. */
    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(DiffItem other) {
        return null;
    }
}
