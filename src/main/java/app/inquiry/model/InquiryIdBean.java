/*
 * Serializable holder for one inquiry id string, exposed only through a getter.
 */
package app.inquiry.model;

import java.io.Serializable;

/**
 * 询价单ID
 */
public class InquiryIdBean implements Serializable {

    private String    inquiryId;

    public String getInquiryId() {
        return inquiryId;
    }

}
