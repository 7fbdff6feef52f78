/*
 * Data holder for one car model from the car-model lookup, with a getter and a setter for each
 * field. It implements DiffItem but supplies neither an item id nor a change payload. Its boolean
 * accessors keep a doubled prefix, isIsDefaultBrand and isIsSelectedSecondHandQuality, and callers
 * must use those exact names.
 */
package com.velrovex.core.scan.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

public class CECCarModelBean implements DiffItem, ICECBaseBean {

  private boolean isDefaultBrand;
  private String garageBrandInquiryState;
  /**
   * CECVINScanFailActivity reads carBrandCode and carBrandName from the first list element to
   * build the brand extras it returns to H5 callers.
   */
  private String carBrandCode;
  private String carBrandName;
  private String brandLogo;
  private String vinCode;
  private String locationId;
  private String seriesId;
  private String model;
  private String phoneIntroduceUrl;
  private boolean isSelectedSecondHandQuality;

  public boolean isIsDefaultBrand() {
    return isDefaultBrand;
  }

  public void setIsDefaultBrand(boolean isDefaultBrand) {
    this.isDefaultBrand = isDefaultBrand;
  }

  public String getGarageBrandInquiryState() {
    return garageBrandInquiryState;
  }

  public void setGarageBrandInquiryState(String garageBrandInquiryState) {
    this.garageBrandInquiryState = garageBrandInquiryState;
  }

  public String getCarBrandCode() {
    return carBrandCode;
  }

  public void setCarBrandCode(String carBrandCode) {
    this.carBrandCode = carBrandCode;
  }

  public String getCarBrandName() {
    return carBrandName;
  }

  public void setCarBrandName(String carBrandName) {
    this.carBrandName = carBrandName;
  }

  public String getBrandLogo() {
    return brandLogo;
  }

  public void setBrandLogo(String brandLogo) {
    this.brandLogo = brandLogo;
  }

  public String getVinCode() {
    return vinCode;
  }

  public void setVinCode(String vinCode) {
    this.vinCode = vinCode;
  }

  public String getLocationId() {
    return locationId;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public String getSeriesId() {
    return seriesId;
  }

  public void setSeriesId(String seriesId) {
    this.seriesId = seriesId;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getPhoneIntroduceUrl() {
    return phoneIntroduceUrl;
  }

  public void setPhoneIntroduceUrl(String phoneIntroduceUrl) {
    this.phoneIntroduceUrl = phoneIntroduceUrl;
  }

  public boolean isIsSelectedSecondHandQuality() {
    return isSelectedSecondHandQuality;
  }

  public void setIsSelectedSecondHandQuality(boolean isSelectedSecondHandQuality) {
    this.isSelectedSecondHandQuality = isSelectedSecondHandQuality;
  }

  /**
   * Returns null for every instance, so no identity key is ever supplied through DiffItem.
   */
  @Override
  public String getItemSameId() {
    return null;
  }

  /**
   * Also returns null for every instance, whatever newItem is, so no change payload is produced.
   */
  @Override
  public Bundle getChangePayload(DiffItem newItem) {
    return null;
  }
}
