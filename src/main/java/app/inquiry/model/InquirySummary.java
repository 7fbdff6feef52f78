/*
 * Read-only serializable summary of an inquiry: brand logo, id, sale model name, VIN and a
 * simple-demand flag. Each field has a getter and none has a setter.
 */
package app.inquiry.model;

import java.io.Serializable;

/**
 * 询价信息简要
 */
public class InquirySummary implements Serializable {

    private String    brandLogo;
    private String    inquiryId;
    private String    saleModelName;
    private String    vin;
    private boolean   isSimpleDemand;

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getSaleModelName() {
        return saleModelName;
    }

    public String getVin() {
        return vin;
    }

    public boolean isSimpleDemand() {
        return isSimpleDemand;
    }
}
