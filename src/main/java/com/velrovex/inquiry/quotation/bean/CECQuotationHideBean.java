/*
 * Stores a hide marker as one long: setHide saves the given type OR-ed with TYPE_HIED, and isHide
 * repeats that OR and compares it to the stored value.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;

public class CECQuotationHideBean implements ICECBaseBean {

    public static final long TYPE_HIED = 0x0100000;
    private long version;

    //按位或计算
    public void setHide(long type) {
        version = type | TYPE_HIED;
    }

    //按位或后与当前版本比较
    public boolean isHide(long type) {
        // This is an exact match, not a bit test: after setHide(2) the marker is 0x0100002, so
        // isHide(2) is true and isHide(0) is false.
        return ((type | TYPE_HIED) == version);
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
