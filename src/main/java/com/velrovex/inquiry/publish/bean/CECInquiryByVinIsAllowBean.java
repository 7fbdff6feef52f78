/*
 * Serializable data holder for a VIN inquiry check result, made of two flags plus brand, model,
 * logo, inquiry and VIN strings. Each field has a plain getter and setter, with no validation.
 */
package com.velrovex.inquiry.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put whole into a Bundle or an Intent extra.
 */
public class CECInquiryByVinIsAllowBean implements Serializable, ICECBaseBean {

    /**
     * Unset booleans read as false and unset strings as null; nothing here fills in defaults.
     */
    private boolean isAllowAppend;
    private boolean isSimpleInquiry;

    private String carBrandName;
    private String carModelName;
    private String brandLogo;
    private String carBrandId;
    private String epcModelCode;
    private String saleModelName;
    private String inquiryId;
    private String vin;
    private String qualityShowType;

    /**
     * The boolean accessors drop the is prefix in the setter name, as in setAllowAppend, while the
     * getter keeps it.
     */
    public boolean isAllowAppend() {
        return isAllowAppend;
    }

    public void setAllowAppend(boolean allowAppend) {
        isAllowAppend = allowAppend;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public boolean isSimpleInquiry() {
        return isSimpleInquiry;
    }

    public void setSimpleInquiry(boolean simpleInquiry) {
        isSimpleInquiry = simpleInquiry;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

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

    public String getEpcModelCode() {
        return epcModelCode;
    }

    public void setEpcModelCode(String epcModelCode) {
        this.epcModelCode = epcModelCode;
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

    /**
     * qualityShowType is kept as raw text; no parsing or checking happens here.
     */
    public String getQualityShowType() {
        return qualityShowType;
    }

    public void setQualityShowType(String qualityShowType) {
        this.qualityShowType = qualityShowType;
    }
}
