/*
 * Groups two results about a user: a certification flag with its CompanyCertificationInfoBean, and
 * an invoice flag with its InvoiceResponse. Each flag and its bean have separate setters and
 * nothing here keeps them in step, so a true flag may sit beside a null bean.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;

public class UserInfoResultTag implements ICECBaseBean {
    private boolean certificationTag;
    private CompanyCertificationInfoBean companyCertificationInfoBean;
    private boolean invoiceTag;
    /**
     * Unset bean fields stay null and unset flags read false, so callers should check the bean
     * before reading from it.
     */
    private InvoiceResponse invoiceResponse;

    public boolean isCertificationTag() {
        return certificationTag;
    }

    public void setCertificationTag(boolean certificationTag) {
        this.certificationTag = certificationTag;
    }

    public CompanyCertificationInfoBean getCompanyCertificationInfoBean() {
        return companyCertificationInfoBean;
    }

    public void setCompanyCertificationInfoBean(CompanyCertificationInfoBean companyCertificationInfoBean) {
        this.companyCertificationInfoBean = companyCertificationInfoBean;
    }

    public boolean isInvoiceTag() {
        return invoiceTag;
    }

    public void setInvoiceTag(boolean invoiceTag) {
        this.invoiceTag = invoiceTag;
    }

    public InvoiceResponse getInvoiceResponse() {
        return invoiceResponse;
    }

    public void setInvoiceResponse(InvoiceResponse invoiceResponse) {
        this.invoiceResponse = invoiceResponse;
    }
}
