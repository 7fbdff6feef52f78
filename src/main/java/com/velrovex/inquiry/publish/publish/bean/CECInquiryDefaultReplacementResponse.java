/*
 * Holds a single boolean, isNeedReplacement, read by isNeedReplacement and written by
 * setNeedReplacement; it is false until set.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * @function : 默认导向返回bean
 */

public class CECInquiryDefaultReplacementResponse implements ICECBaseBean {
    
    private boolean isNeedReplacement;
    
    public boolean isNeedReplacement() {
        return isNeedReplacement;
    }
    
    public void setNeedReplacement(boolean needReplacement) {
        isNeedReplacement = needReplacement;
    }
}
