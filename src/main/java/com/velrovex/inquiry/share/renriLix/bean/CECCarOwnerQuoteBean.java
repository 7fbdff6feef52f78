/*
 * Base class for quote list rows, carrying a type code, a serial number and an optional parent
 * UserNeedsBean. Its DiffItem methods return null for both the identity key and the change
 * payload.
 */
package com.velrovex.inquiry.share.renriLix.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

public class CECCarOwnerQuoteBean implements ICECBaseBean, DiffItem {
    private int type;
    /**
     * Serial numbering starts at 1 unless setSerial changes it.
     */
    private int serial = 1;
    private UserNeedsBean parent;

    public CECCarOwnerQuoteBean(int type) {
        this.type = type;
    }

    @Override
    public String getItemSameId() {
        return null;
    }


    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }

    public UserNeedsBean getParent() {
        return parent;
    }


    //序号
    public int getSerial() {
        return serial;
    }

    //type
    public int getType() {
        return type;
    }

    public void setParent(UserNeedsBean parent) {
        this.parent = parent;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setType(int type) {
        this.type = type;
    }

}
