/*
 * Carries a list of quality ids and two flags, isOpenInvoice and isSuccess, each with a plain
 * getter and setter. The flags default to false and the list to null, so a reader must handle a
 * null list when nothing was set.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

public class CECInquirySetDefaultConditionResponse implements ICECBaseBean {
    
    private List<String> qualityIds;
    private boolean      isOpenInvoice;
    private boolean      isSuccess;
    
    
    public List<String> getQualityIds() {
        return qualityIds;
    }
    
    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }
    
    public boolean isSuccess() {
        return isSuccess;
    }
    
    public void setOpenInvoice(boolean openInvoice) {
        isOpenInvoice = openInvoice;
    }
    
    public void setQualityIds(List<String> qualityIds) {
        this.qualityIds = qualityIds;
    }
    
    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
