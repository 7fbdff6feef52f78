/*
 * Carries the server's answer to setting the default replacement attribute as one flag, false
 * unless the response sets it.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * Result of setting the default replacement attribute.
 */
public class CECInquirySetDefaultReplacementResponse implements ICECBaseBean {

    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
