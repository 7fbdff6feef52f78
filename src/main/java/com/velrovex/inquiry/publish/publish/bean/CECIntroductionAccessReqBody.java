/*
 * Carries three identifiers, resolveId, inquiryId and userNeedsItemId, plus a source string, each
 * with a plain getter and setter. It is Serializable and holds only String fields, so the whole
 * object can go through Java serialization, for example as an Intent extra. Every field is null
 * until set.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * @function : 导向入口请求参数
 */

public class CECIntroductionAccessReqBody implements Serializable, ICECBaseBean {
    
    private String resolveId;
    private String inquiryId;
    private String source;
    private String userNeedsItemId;
    
    public String getInquiryId() {
        return inquiryId;
    }
    
    public String getResolveId() {
        return resolveId;
    }
    
    public String getSource() {
        return source;
    }
    
    public String getUserNeedsItemId() {
        return userNeedsItemId;
    }
    
    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }
    
    public void setResolveId(String resolveId) {
        this.resolveId = resolveId;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setUserNeedsItemId(String userNeedsItemId) {
        this.userNeedsItemId = userNeedsItemId;
    }
}
