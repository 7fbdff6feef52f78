/*
 * Carries invoice status for a user: whether invoice info exists, whether an order may be
 * submitted, and a count beside a total count.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;

@SuppressWarnings("unused")
public class InvoiceResponse implements ICECBaseBean {

    private boolean hasInvoiceInfo;

    private boolean isCanSubmitOrder;
    /**
     * Both counters start at zero, so an instance that was never filled in reports 0 of 0.
     */
    private int count = 0;
    private int totalCount = 0;

    public boolean hasInvoiceInfo() {
        return hasInvoiceInfo;
    }

    public void setHasInvoiceInfo(boolean hasInvoiceInfo) {
        this.hasInvoiceInfo = hasInvoiceInfo;
    }

    public boolean isCanSubmitOrder() {
        return isCanSubmitOrder;
    }

    public void setCanSubmitOrder(boolean canSubmitOrder) {
        isCanSubmitOrder = canSubmitOrder;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
