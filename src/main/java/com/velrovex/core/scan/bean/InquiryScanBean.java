/*
 * Holds the name of the screen an inquiry came from and a nested inquiry detail record, and writes
 * both out as JSON-like text through hand-built toString methods. The outer toString places the
 * nested bean's own toString inside its output, so one object appears within the other. Nothing is
 * parsed here; both classes only store what their setters receive and return it unchanged.
 */
package com.velrovex.core.scan.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

public class InquiryScanBean implements ICECBaseBean {

  private String fromScreen;
  private InquiryDetailsBean inquiryDetails;

  public String getFromScreen() {
    return fromScreen;
  }

  public void setFromScreen(String fromScreen) {
    this.fromScreen = fromScreen;
  }

  public InquiryDetailsBean getInquiryDetails() {
    return inquiryDetails;
  }

  public void setInquiryDetails(InquiryDetailsBean inquiryDetails) {
    this.inquiryDetails = inquiryDetails;
  }

  @Override
  public String toString() {
    // fromScreen is wrapped in quotes even when null, which gives "fromScreen":"null", while a
    // null inquiryDetails is written bare as null.
    return "{\"fromScreen\":\"" + fromScreen + "\", \"inquiryDetails\":" + inquiryDetails + '}';
  }

  public static class InquiryDetailsBean implements ICECBaseBean {

    private String brandLogo;
    private String carBrandId;
    private String carBrandName;
    private boolean isSimpleInquiry;
    /**
     * needs is typed List<Object> while both picture lists are List<?>, so needs is the only list
     * here whose declared type allows adding elements.
     */
    private List<Object> needs;
    private List<?> picDemand;
    private List<?> picDemandUrls;
    private String saleModelCode;
    private String saleModelName;
    private String vin;

    public String getBrandLogo() {
      return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
      this.brandLogo = brandLogo;
    }

    public String getCarBrandId() {
      return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
      this.carBrandId = carBrandId;
    }

    public String getCarBrandName() {
      return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
      this.carBrandName = carBrandName;
    }

    public boolean isIsSimpleInquiry() {
      return isSimpleInquiry;
    }

    public void setIsSimpleInquiry(boolean isSimpleInquiry) {
      this.isSimpleInquiry = isSimpleInquiry;
    }

    public List<Object> getNeeds() {
      return needs;
    }

    public void setNeeds(List<Object> needs) {
      this.needs = needs;
    }

    public List<?> getPicDemand() {
      return picDemand;
    }

    public void setPicDemand(List<?> picDemand) {
      this.picDemand = picDemand;
    }

    public List<?> getPicDemandUrls() {
      return picDemandUrls;
    }

    public void setPicDemandUrls(List<?> picDemandUrls) {
      this.picDemandUrls = picDemandUrls;
    }

    public String getSaleModelCode() {
      return saleModelCode;
    }

    public void setSaleModelCode(String saleModelCode) {
      this.saleModelCode = saleModelCode;
    }

    public String getSaleModelName() {
      return saleModelName;
    }

    public void setSaleModelName(String saleModelName) {
      this.saleModelName = saleModelName;
    }

    public String getVin() {
      return vin;
    }

    public void setVin(String vin) {
      this.vin = vin;
    }

    @Override
    public String toString() {
      // Lists print through their own toString, for example [a, b]. The boolean isSimpleInquiry is
      // quoted, so it appears as "true" rather than as a JSON boolean, and null strings appear as
      // "null".
      return "{\"brandLogo\":\"" + brandLogo + "\", \"carBrandId\":\"" + carBrandId + "\", \"carBrandName\":\"" + carBrandName + "\", \"isSimpleInquiry\":\"" + isSimpleInquiry + "\", \"needs\":" + needs + ", \"picDemand\":" + picDemand + ", \"picDemandUrls\":" + picDemandUrls + ", \"saleModelCode\":\"" + saleModelCode + "\", \"saleModelName\":\"" + saleModelName + "\", \"vin\":\"" + vin + "\"}";
    }
  }
}
